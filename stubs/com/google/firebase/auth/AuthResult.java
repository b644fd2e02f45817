// Stands in for com.google.firebase.auth.AuthResult of firebase-auth, which is not served here:
// the signed-in user and the provider's credential.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();

    AuthCredential getCredential();
}
