package com.dravivia.sdk.data.jackson.point

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The loyalty account after its card id was set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PointExternalIDResponse(
    var externalId: String? = null
)
