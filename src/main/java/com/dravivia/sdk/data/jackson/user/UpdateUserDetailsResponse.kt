package com.dravivia.sdk.data.jackson.user

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply of the profile and password updates; [statusCode] 200 means done.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateUserDetailsResponse(
    var statusCode: Int = 0
)
