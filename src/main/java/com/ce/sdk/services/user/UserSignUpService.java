/*
 * Creates user accounts and checks sign-up access codes, both through the template for
 * unauthenticated endpoints, and reports each call to its own optional listener. Sign-up posts the
 * request as JSON under the client id from SDKContext and adds a reCAPTCHA header when a token is
 * given. An access-code check is a plain GET with the code in the path. The two listeners are
 * independent, so each must be set for its own call's outcome to be reported.
 */
package com.ce.sdk.services.user;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Bound service that creates user accounts and checks sign-up access codes.
 */
public class UserSignUpService extends BaseService {

    /**
     * The access code is the only URI variable and is encoded when the template expands it.
     */
    private static final String VERIFY_ACCESS_CODE_URL = "/dravivia-mobile-api/useraccounts/accesscodes/{accessCode}";

    private UserSignUpListener userSignUpListener;
    private VerifyAccessCodeListener verifyAccessCodeListener;

    public void setUserSignUpListener(UserSignUpListener userSignUpListener) {
        this.userSignUpListener = userSignUpListener;
    }

    public void setVerifyAccessCodeListener(VerifyAccessCodeListener verifyAccessCodeListener) {
        this.verifyAccessCodeListener = verifyAccessCodeListener;
    }

    /**
     * @param captchaToken reCAPTCHA token, or null to send none
     */
    public void signUp(SignUpRequest signUpRequest, String captchaToken) throws DraviviaException {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // With no token the header is omitted rather than sent empty.
        if (captchaToken != null) {
            headers.set(Constants.HEADER_RECAPTCHA_TOKEN, captchaToken);
        }
        // Read when signUp is called, not when the request runs.
        String clientId = SDKContext.getContextInstance().getClientId();
        // postForObject maps the reply body into SignUpResponse; clientId is the URI variable
        // passed for USER_SIGN_UP_URL.
        execute(() -> RestTemplateFactory.getRestTemplateForUnAuthEndPoints().postForObject(url(Constants.USER_SIGN_UP_URL),
                new HttpEntity<>(signUpRequest, headers), SignUpResponse.class, clientId), response -> {
            if (userSignUpListener != null) userSignUpListener.onSignUpSuccess(response);
        }, e -> {
            if (userSignUpListener != null) userSignUpListener.onSignUpError(e);
        });
    }

    public void verifyAccessCode(String accessCode) throws DraviviaException {
        // No body or extra headers are sent; the reply is parsed into VerifyAccessCodeResponse.
        execute(() -> RestTemplateFactory.getRestTemplateForUnAuthEndPoints().getForObject(url(VERIFY_ACCESS_CODE_URL),
                VerifyAccessCodeResponse.class, accessCode), response -> {
            if (verifyAccessCodeListener != null) verifyAccessCodeListener.onVerifyAccessCodeSuccess(response);
        }, e -> {
            if (verifyAccessCodeListener != null) verifyAccessCodeListener.onVerifyAccessCodeError(e);
        });
    }
}
