/*
 * Reads and updates the signed-in user's account details through one URL template, using GET to
 * read and PUT to update, and passes the results to a single optional listener. Both calls fill
 * the template with the client id from SDKContext and then the user id stored in preferences under
 * KEY_USER_ID. These values are read when the method is called, not when the request later runs.
 */
package com.ce.sdk.services.user;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Bound service that reads and updates the signed-in user's account details.
 */
public class UserManagementService extends BaseService {

    private UserManagementListener userManagementListener;

    public void setUserManagementListener(UserManagementListener userManagementListener) {
        this.userManagementListener = userManagementListener;
    }

    public void getUserAccountDetails() throws DraviviaException {
        String clientId = SDKContext.getContextInstance().getClientId();
        // A missing stored user id becomes an empty string, not null, so the request is still sent
        // with an empty user segment.
        String userId = preferences().getString(Constants.KEY_USER_ID, "");
        // URI variables are filled by position, so the template's placeholders must appear in the
        // order client id, then user id.
        execute(() -> RestTemplateFactory.getAuthRestTemplate().getForObject(url(Constants.USER_ACCOUNT_MANAGEMENT_URL),
                UserDetailsResponse.class, clientId, userId), response -> {
            if (userManagementListener != null) userManagementListener.onGetUserDetailsSuccess(response);
        }, e -> {
            if (userManagementListener != null) userManagementListener.onGetUserDetailsError(e);
        });
    }

    public void updateUserAccountDetails(UpdateUserDetailsRequest updateUserDetailsRequest) throws DraviviaException {
        String clientId = SDKContext.getContextInstance().getClientId();
        String userId = preferences().getString(Constants.KEY_USER_ID, "");
        // getBody() unwraps the ResponseEntity, so the success callback gets the update reply
        // itself, which is null when the reply has no body.
        execute(() -> RestTemplateFactory.getAuthRestTemplate().exchange(url(Constants.USER_ACCOUNT_MANAGEMENT_URL), HttpMethod.PUT,
                new HttpEntity<>(updateUserDetailsRequest), UpdateUserDetailsResponse.class, clientId, userId).getBody(), response -> {
            if (userManagementListener != null) userManagementListener.onUpdateUserDetailsSuccess(response);
        }, e -> {
            if (userManagementListener != null) userManagementListener.onUpdateUserDetailsError(e);
        });
    }
}
