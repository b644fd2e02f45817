// Stands in for com.google.firebase.auth.AuthCredential of firebase-auth, which is not served here:
// the credential a provider hands back.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
