/*
 * Asks the unauthenticated endpoint to send a new verification code to an e-mail address and tells
 * an optional listener whether it worked.
 */
package com.ce.sdk.services.oauth;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that asks for a new account verification code.
 */
public class ResendCodeService extends BaseService {

    private ResendCodeListener resendCodeListener;

    public void setResendCodeListener(ResendCodeListener resendCodeListener) {
        this.resendCodeListener = resendCodeListener;
    }

    public void resendCode(String email) throws DraviviaException {
        // The suffix starts with "{email}", so RESEND_CODE_URL must already end with a slash; the
        // address fills {email} as a URI variable, which RestTemplate encodes when expanding.
        execute(() -> RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                .postForEntity(url(Constants.RESEND_CODE_URL) + "{email}/resendcode", null, Void.class, email), response -> {
            if (resendCodeListener != null) resendCodeListener.onResendCodeSuccess();
        }, e -> {
            // Only the error description string reaches the listener; the rest of the exception is
            // dropped.
            if (resendCodeListener != null) resendCodeListener.onResendCodError(e.getErrorDescription());
        });
    }
}
