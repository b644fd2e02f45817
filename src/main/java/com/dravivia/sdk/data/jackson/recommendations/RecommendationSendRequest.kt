package com.dravivia.sdk.data.jackson.recommendations

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Reports, for a placed order, which of its items came from a recommendation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendationSendRequest(
    var orderId: String? = null,
    var items: List<Item>? = null
) {
    /** An ordered item and its recommendation status (e.g. "PRE"). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Item(
        var itemId: String? = null,
        @get:JsonProperty("recommendation_status") @set:JsonProperty("recommendation_status")
        var recommendationStatus: String? = null
    )
}
