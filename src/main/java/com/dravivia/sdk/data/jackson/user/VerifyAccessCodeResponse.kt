package com.dravivia.sdk.data.jackson.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A sign-up access code the server knows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VerifyAccessCodeResponse(
    var accessCode: String? = null,
    var isValid: Boolean = false
)
