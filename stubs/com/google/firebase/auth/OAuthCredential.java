// Stands in for com.google.firebase.auth.OAuthCredential of firebase-auth, which is not served
// here: the provider's id token (a JWT).
package com.google.firebase.auth;

public class OAuthCredential extends AuthCredential {

    private final String idToken;

    public OAuthCredential(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
