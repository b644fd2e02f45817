package com.dravivia.sdk.data.jackson.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The user's saved payment instruments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CardListResponse(
    var paymentInstruments: MutableList<CreditCard>? = null
)
