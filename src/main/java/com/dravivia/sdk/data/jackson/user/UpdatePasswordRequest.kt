package com.dravivia.sdk.data.jackson.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Changes the signed-in user's password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdatePasswordRequest(
    var currentPassword: String?,
    var newPassword: String?
)
