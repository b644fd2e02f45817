package com.dravivia.sdk.data.jackson.recommendations

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Asks for items to recommend for the basket of an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendationRequest(
    var orderId: String? = null,
    var locationId: String? = null,
    var itemIds: List<String>? = null
)
