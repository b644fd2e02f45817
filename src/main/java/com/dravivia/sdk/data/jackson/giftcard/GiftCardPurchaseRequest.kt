package com.dravivia.sdk.data.jackson.giftcard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Body of the gift card calls: buying a new e-card, adding value to a card (then [cardIdentifier]
 * holds its payment instrument id) or adding an existing card to the wallet (then [paymentToken]
 * is the printed card number and [lastFour] is set). [amount] is in thousandths of the currency
 * unit. Serializable, since the payment screen hands it back in its result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GiftCardPurchaseRequest(
    var amount: Int? = null,
    var cardIdentifier: String? = null,
    var cardSecurityCode: String? = null,
    var paymentInstrumentId: String? = null,
    var paymentToken: String? = null,
    var paymentType: String? = null,
    var sourceType: String? = null,
    var lastFour: String? = null,
    var isDefault: Boolean? = null,
    var locationId: String? = null,
    var merchantId: String? = null,
    var clientId: String? = null,
    var userId: String? = null
) : Serializable
