package com.ce.sdk.services.oauth;

import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link SocialLoginService#requestSocialSignIn}, delivered on the main thread. An
 * unknown account comes as an error whose errorMessage is "invalid_grant".
 */
public interface SocialLoginServiceListener {
    void onSocialLoginSuccess(AuthenticationResponse authenticationResponse);

    void onSocialLoginError(DraviviaException exception);
}
