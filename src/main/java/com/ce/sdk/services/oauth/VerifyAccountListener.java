package com.ce.sdk.services.oauth;

/**
 * Result of {@link VerifyAccountService#verifyCode(String, String)}, delivered on the main
 * thread; an error carries the error description.
 */
public interface VerifyAccountListener {
    void onVerifyCodeSuccess();

    void onVerifyCodeError(String error);
}
