/*
 * Signs a user in with the OAuth password grant and logs them out, handing each outcome to an
 * optional listener. Both requests go through the inherited execute, which is given the request, a
 * success callback and an error callback. The listener fields are read only when a callback runs,
 * so a listener set after the call still receives the reply. Logout also clears the access token
 * held in SDKContext and the token values kept in preferences.
 */
package com.ce.sdk.services.oauth;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service for e-mail/password sign-in and logout (service id
 * {@link Constants#AUTHENTICATION_SERVICE}).
 */
public class AuthenticationService extends BaseService {

    /**
     * {clientId} is filled with SDKContext's client id, read when requestLogout is called.
     */
    private static final String USER_LOGOUT_URL = "/dravivia-user-api/clients/{clientId}/users/logout";

    private SignInServiceListener signInServiceListener;
    private LogoutServiceListener logoutServiceListener;

    public void setSignInServiceListener(SignInServiceListener signInServiceListener) {
        this.signInServiceListener = signInServiceListener;
    }

    public void setLogoutServiceListener(LogoutServiceListener logoutServiceListener) {
        this.logoutServiceListener = logoutServiceListener;
    }

    /**
     * Password grant on the token endpoint; the listener keeps the session
     * (DraviviaAplication.processAuthenticationSuccess).
     */
    public void requestSignIn(String username, String password, String captchaToken) throws DraviviaException {
        // Only the caller's username and password go through encode; the grant type and scope
        // constants are appended unchanged.
        String form = "grant_type=" + Constants.OAUTH_GRANT_TYPE_PASSWORD + "&username=" + encode(username)
                + "&password=" + encode(password) + "&scope=" + Constants.OAUTH_SCOPE_READ_AND_WRITE;
        // The captcha token goes to requestToken separately rather than into the form.
        execute(() -> requestToken(form, captchaToken), response -> {
            if (signInServiceListener != null) signInServiceListener.onSignInServiceSuccess(response);
        }, e -> {
            if (signInServiceListener != null) signInServiceListener.onSignInServiceError(e);
        });
    }

    /**
     * Ends the session on the server, then drops the stored tokens.
     */
    public void requestLogout() throws DraviviaException {
        String clientId = SDKContext.getContextInstance().getClientId();
        // The body is null and Void.class discards any reply body, so only success or failure
        // matters.
        execute(() -> RestTemplateFactory.getAuthRestTemplate().postForEntity(url(USER_LOGOUT_URL), null, Void.class, clientId), response -> {
            // Local tokens are cleared only after the server accepts the logout; on error they
            // stay in place.
            SDKContext.getContextInstance().setAccessToken(null);
            preferences().edit().remove(Constants.ACCESS_TOKEN_KEY).remove(Constants.REFRESH_TOKEN_KEY)
                    .remove(Constants.ACCESS_TOKEN_EXPIRATION_TIME).apply();
            // Success carries the service id instead of data, so one listener can tell which
            // service finished.
            if (logoutServiceListener != null) logoutServiceListener.onLogoutServiceSuccess(Constants.AUTHENTICATION_SERVICE);
        }, e -> {
            if (logoutServiceListener != null) logoutServiceListener.onLogoutServiceError(e);
        });
    }
}
