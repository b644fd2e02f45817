/*
 * Holds the contact details of the person an order is for, read from JSON and passed in a Parcel.
 * writeToParcel writes all five string fields in one fixed order, and the Parcel constructor reads
 * them back in that same order. A new field has to be added at the same place in both methods, or
 * every later field shifts. writeString and readString carry null as null.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The person an order is for: a signed-in user (customerId = user id) or a guest.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer implements Parcelable {
    private String customerId;
    private String email;
    private String firstName;
    private String lastName;
    private String phone;

    /**
     * Kept for Jackson, which needs a no-arg constructor once the Parcel constructor exists.
     */
    public Customer() {
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerId);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Customer(Parcel in) {
        customerId = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
    }

    /**
     * Android finds this field by name; newArray only allocates the array and leaves its slots
     * null.
     */
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}
