// Stands in for com.google.firebase.auth.FirebaseUser of firebase-auth, which is not served here:
// the e-mail and display name a provider hands back.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String email;
    private final String displayName;

    public FirebaseUser(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
