package com.ce.android.base.app.util;

/**
 * What a Google or Apple sign-in hands back: the provider's id token (jwt), the e-mail as user
 * name, the names when known, and the provider ({@code SocialLoginService.LOGIN_TYPES} name).
 */
public class SocialSignInData {

    private String jwt;
    private String userName;
    private String firstName;
    private String lastName;
    private String authenticationProvider;

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getAuthenticationProvider() {
        return authenticationProvider;
    }

    public void setAuthenticationProvider(String authenticationProvider) {
        this.authenticationProvider = authenticationProvider;
    }
}
