/*
 * Holds the signed-in user's profile as Jackson reads it. Each JSON field goes through its setter
 * after the implicit no-argument constructor, and unknown fields are skipped. Every property is a
 * reference type, so any value the reply leaves out stays null.
 */
package com.dravivia.sdk.data.jackson.user;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

/**
 * The signed-in user's profile. {@code extendedAttributes} holds the client's extra profile
 * values (e.g. opt-ins, birth month, favourite location) as strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetailsResponse {

    private String userId;
    private String email;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String gender;
    /**
     * The date of birth is kept as the string the server sends, with no parsing here.
     */
    private String dateOfBirth;
    private Address address;
    /**
     * The image address is held as plain text.
     */
    private String userProfileImageUrl;
    /**
     * Maps attribute names to string values, and both keys and values are plain strings.
     */
    private HashMap<String, String> extendedAttributes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getUserProfileImageUrl() {
        return userProfileImageUrl;
    }

    public void setUserProfileImageUrl(String userProfileImageUrl) {
        this.userProfileImageUrl = userProfileImageUrl;
    }

    /**
     * Returns the stored map itself, so changing it changes this response object.
     */
    public HashMap<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Keeps the given map itself, not a copy.
     */
    public void setExtendedAttributes(HashMap<String, String> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }
}
