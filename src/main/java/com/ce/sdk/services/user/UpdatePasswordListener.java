package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link UpdatePasswordService#updatePassword}, delivered on the main thread.
 */
public interface UpdatePasswordListener {
    void onUpdatePasswordServiceSuccess(UpdateUserDetailsResponse updateUserPasswordResponse);

    void onUpdatePasswordServiceError(DraviviaException e);
}
