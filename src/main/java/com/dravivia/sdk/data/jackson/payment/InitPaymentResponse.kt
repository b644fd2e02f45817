package com.dravivia.sdk.data.jackson.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The opened payment session: its transaction id, amount (thousandths), status and the gateway's
 * merchant id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class InitPaymentResponse(
    var transactionId: String? = null,
    var amount: Int? = null,
    var status: String? = null,
    var gatewayMerchantId: String? = null
)
