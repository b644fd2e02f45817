package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link UserSignUpService#signUp}, delivered on the main thread.
 */
public interface UserSignUpListener {
    void onSignUpSuccess(SignUpResponse signUpResponse);

    void onSignUpError(DraviviaException exception);
}
