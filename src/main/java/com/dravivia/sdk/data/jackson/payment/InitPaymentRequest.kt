package com.dravivia.sdk.data.jackson.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Opens a payment session for an order or a gift card ([purpose] ORDER or GIFT_CARD).
 * [amount] is in thousandths of the currency unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class InitPaymentRequest(
    var amount: Int? = null,
    var locationId: String? = null,
    var merchantId: String? = null,
    var purpose: String? = null,
    var orderId: String? = null
)
