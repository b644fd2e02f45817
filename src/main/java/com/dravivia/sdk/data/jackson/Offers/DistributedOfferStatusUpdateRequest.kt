package com.dravivia.sdk.data.jackson.Offers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Sets the status (READ, SAVED or DELETED) of a distributed offer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DistributedOfferStatusUpdateRequest(
    var distributedOfferId: String?,
    var status: String?
)
