package com.dravivia.sdk.data.jackson.recommendations

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Items recommended for an order's basket; may be empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendationResponse(
    var recommendedItems: List<RecommendedItem>? = null
) {
    /** A menu item, with the group and catalog it is found in. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class RecommendedItem(
        var itemId: String? = null,
        var groupId: String? = null,
        var catalogId: String? = null
    )
}
