package com.ce.sdk.services.oauth;

import com.ce.sdk.services.BaseService;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that signs in with a Google or Apple identity token.
 */
public class SocialLoginService extends BaseService {

    /** Providers; {@code name()} is the authenticationProvider value sent. */
    public enum LOGIN_TYPES {
        GOOGLE, APPLE
    }

    private SocialLoginServiceListener socialLoginServiceListener;

    public void setSocialSignInListener(SocialLoginServiceListener socialLoginServiceListener) {
        this.socialLoginServiceListener = socialLoginServiceListener;
    }

    /**
     * Social grant on the token endpoint; the listener keeps the session
     * (DraviviaAplication.processAuthenticationSuccess).
     *
     * @param captchaToken reCAPTCHA token, or null to send none
     */
    public void requestSocialSignIn(String userName, String authenticationProvider, String jwt, String captchaToken) throws DraviviaException {
        String form = "grant_type=social&username=" + encode(userName) + "&jwt=" + encode(jwt)
                + "&authenticationProvider=" + encode(authenticationProvider) + "&scope=" + Constants.OAUTH_SCOPE_READ_AND_WRITE;
        execute(() -> requestToken(form, captchaToken), response -> {
            if (socialLoginServiceListener != null) socialLoginServiceListener.onSocialLoginSuccess(response);
        }, e -> {
            if (socialLoginServiceListener != null) socialLoginServiceListener.onSocialLoginError(e);
        });
    }
}
