package com.dravivia.sdk.data.jackson.Offers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * An offer given out to the user, as returned by the activity-based content call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DistributedOfferResponse(
    var distributedOfferId: String? = null,
    var offerId: String? = null,
    var title: String? = null,
    var shortDescription: String? = null,
    var longDescription: String? = null,
    var smallImage: String? = null,
    var mediumImage: String? = null,
    var status: String? = null,
    var distributedDate: String? = null,
    var redemptionEndDate: String? = null
)
