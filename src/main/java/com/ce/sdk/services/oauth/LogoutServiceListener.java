package com.ce.sdk.services.oauth;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link AuthenticationService#requestLogout()}, delivered on the main thread.
 */
public interface LogoutServiceListener {
    /** @param operationId the service id, {@code Constants.AUTHENTICATION_SERVICE} */
    void onLogoutServiceSuccess(int operationId);

    void onLogoutServiceError(DraviviaException exeption);
}
