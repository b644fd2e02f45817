package com.dravivia.sdk.data.jackson.point

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Sets the loyalty card id of the user's loyalty account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PointExternalIDRequest(
    var externalId: String?
)
