package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link UserSignUpService#verifyAccessCode(String)}, delivered on the main thread; an
 * unknown code has errorMessage "USER_ACCESS_CODE_NOT_FOUND".
 */
public interface VerifyAccessCodeListener {
    void onVerifyAccessCodeSuccess(VerifyAccessCodeResponse verifyAccessCodeResponse);

    void onVerifyAccessCodeError(DraviviaException exception);
}
