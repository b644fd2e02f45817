package com.dravivia.sdk.data.jackson.Offers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * One offer distributed to the user, as listed in the app content and app offers replies.
 * [isEligible] tells whether the user may redeem it now (a loyalty offer needs enough points).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OfferDetailBrief(
    var distributedOfferId: String? = null,
    var offerId: String? = null,
    var title: String? = null,
    var shortDescription: String? = null,
    var longDescription: String? = null,
    var smallImage: String? = null,
    var mediumImage: String? = null,
    var status: String? = null,
    var distributedDate: String? = null,
    var redemptionEndDate: String? = null,
    var redemptionEndDateType: String? = null,
    var isUniversalOffer: Boolean = false,
    var isLoyaltyOffer: Boolean = false,
    var redeemType: String? = null,
    var purchaseTypes: List<PurchaseType>? = null,
    var offerCode: String? = null,
    var codeFormat: String? = null,
    var isEligible: Boolean = false,
    var offerCost: Int? = null
) : Serializable
