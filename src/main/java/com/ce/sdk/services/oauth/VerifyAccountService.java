/*
 * Sends an e-mail address and a verification code to the unauthenticated verification endpoint and
 * tells an optional listener whether the code was accepted.
 */
package com.ce.sdk.services.oauth;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that verifies a new account with the code sent to the user.
 */
public class VerifyAccountService extends BaseService {

    private VerifyAccountListener verifyAccountListener;

    public void setVerifyCodeListener(VerifyAccountListener verifyAccountListener) {
        this.verifyAccountListener = verifyAccountListener;
    }

    public void verifyCode(String email, String code) throws DraviviaException {
        // The appended text begins with "email=", so VERIFY_CODE_URL must already end where a
        // query string starts; email and code fill the two URI variables in that order and are
        // encoded when expanded.
        execute(() -> RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                .postForEntity(url(Constants.VERIFY_CODE_URL) + "email={email}&code={code}", null, Void.class, email, code), response -> {
            if (verifyAccountListener != null) verifyAccountListener.onVerifyCodeSuccess();
        }, e -> {
            // The listener gets only the error description, not the exception.
            if (verifyAccountListener != null) verifyAccountListener.onVerifyCodeError(e.getErrorDescription());
        });
    }
}
