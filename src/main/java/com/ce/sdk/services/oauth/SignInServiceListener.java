package com.ce.sdk.services.oauth;

import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link AuthenticationService#requestSignIn(String, String, String)}, delivered on the
 * main thread.
 */
public interface SignInServiceListener {
    void onSignInServiceSuccess(AuthenticationResponse authenticationResponse);

    void onSignInServiceError(DraviviaException exception);
}
