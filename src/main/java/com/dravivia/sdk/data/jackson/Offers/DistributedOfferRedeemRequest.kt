package com.dravivia.sdk.data.jackson.Offers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Redeems a distributed offer in store, at the given local time and place.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DistributedOfferRedeemRequest(
    var localDateTime: String?,
    var latitude: String?,
    var longitude: String?,
    var distributedOfferId: String?,
    var locationId: String?,
    var customFields: HashMap<String, ArrayList<String>>?
)
