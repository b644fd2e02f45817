// Stands in for com.google.firebase.auth.FirebaseAuth of firebase-auth (sign-in with Apple through
// Firebase), which is not served here: Apple's sign-in page cannot run, so a sign-in fails as
// unavailable unless a test has played Apple's answer.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private Task<AuthResult> playedResult;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Answers the next sign-in with the played result, else fails with ERROR_WEB_INTERNAL_ERROR. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        Task<AuthResult> result = playedResult;
        playedResult = null;
        return result != null ? result : Tasks.forException(new FirebaseAuthWebException("ERROR_WEB_INTERNAL_ERROR",
                "Sign-in with " + provider.getProviderId() + " is not available on this device."));
    }

    /** Stand-in only: lets a test play the provider's answer to the next sign-in. */
    public void playSignInResult(Task<AuthResult> result) {
        playedResult = result;
    }
}
