package com.dravivia.sdk.data.jackson.appcontent

import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief
import com.dravivia.sdk.data.jackson.Paging
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * One page of the user's distributed offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppOffersResponse(
    var offers: List<OfferDetailBrief>? = null,
    var paging: Paging? = null
) : Serializable
