/*
 * Receives the outcomes of both UserManagementService calls, with one success and one error method
 * for each, so a single implementation has to handle both reads and updates.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Results of {@link UserManagementService}, delivered on the main thread.
 */
public interface UserManagementListener {
    void onGetUserDetailsSuccess(UserDetailsResponse userDetailsResponse);

    void onGetUserDetailsError(DraviviaException exception);

    void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse updateUserDetailsResponse);

    void onUpdateUserDetailsError(DraviviaException exception);
}
