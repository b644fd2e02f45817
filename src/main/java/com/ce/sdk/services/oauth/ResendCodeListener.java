package com.ce.sdk.services.oauth;

/**
 * Result of {@link ResendCodeService#resendCode(String)}, delivered on the main thread; an error
 * carries the error description.
 */
public interface ResendCodeListener {
    void onResendCodeSuccess();

    void onResendCodError(String error);
}
