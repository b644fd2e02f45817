package com.dravivia.sdk.data.jackson.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A prepared card payment for a gift card: the transaction and the client secret the payment
 * sheet confirms it with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GiftCardPreparePaymentResponse(
    var transactionId: String? = null,
    var clientSecret: String? = null,
    var amount: Int? = null,
    var status: String? = null
)
