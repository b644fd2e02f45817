/*
 * Holds the JSON reply giving how many points expire next and their expiry date, kept as plain
 * text.
 */
package com.dravivia.sdk.data.jackson.point

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class NextExpiringPointsResponse(
        @JsonProperty("nextExpiringPoints") val nextExpiringPoints: Int,
        @JsonProperty("expiryDate") val expiryDate: String
)
