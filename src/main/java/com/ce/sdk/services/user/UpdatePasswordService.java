/*
 * Changes the signed-in user's password by sending the request object in a PUT on the
 * authenticated template to a fixed path, then hands the server's reply to an optional listener.
 * The reply has the same type as an account detail update.
 */
package com.ce.sdk.services.user;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.data.jackson.user.UpdatePasswordRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Bound service that changes the signed-in user's password.
 */
public class UpdatePasswordService extends BaseService {

    /**
     * Resolved through url(); the path has no URI variables, so neither client nor user is named
     * in it.
     */
    private static final String UPDATE_PASSWORD_URL = "/dravivia-mobile-api/useraccounts/updatepassword";

    private UpdatePasswordListener updatePasswordListener;

    public void setUpdatePasswordListener(UpdatePasswordListener updatePasswordListener) {
        this.updatePasswordListener = updatePasswordListener;
    }

    public void updatePassword(UpdatePasswordRequest updatePasswordRequest) throws DraviviaException {
        // exchange returns a ResponseEntity; getBody() unwraps it inside the request so the
        // success callback gets the response object itself, which is null when the reply has no
        // body.
        execute(() -> RestTemplateFactory.getAuthRestTemplate().exchange(url(UPDATE_PASSWORD_URL), HttpMethod.PUT,
                new HttpEntity<>(updatePasswordRequest), UpdateUserDetailsResponse.class).getBody(), response -> {
            if (updatePasswordListener != null) updatePasswordListener.onUpdatePasswordServiceSuccess(response);
        }, e -> {
            if (updatePasswordListener != null) updatePasswordListener.onUpdatePasswordServiceError(e);
        });
    }
}
