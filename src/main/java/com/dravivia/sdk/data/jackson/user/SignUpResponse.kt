package com.dravivia.sdk.data.jackson.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The created account; an unverified account must first confirm a code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SignUpResponse(
    var userId: String? = null,
    var isVerified: Boolean = false
)
