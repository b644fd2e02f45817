/*
 * Holds the reply to a gift-card purchase, read from JSON with the name given in each
 * JsonProperty.
 */
package com.dravivia.sdk.data.jackson.giftcard.purechestosend

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Fields the class does not list are ignored, and cardType, image and token are typed Any? so they
 * take any JSON value, including null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PurchaseGiftCardToSendResponse(
    @JsonProperty("clientId") val clientId: String,
    @JsonProperty("userId") val userId: String,
    @JsonProperty("cardIdentifier") val cardIdentifier: String,
    @JsonProperty("cardAccountBalance") val cardAccountBalance: Int,
    @JsonProperty("cardStatus") val cardStatus: String,
    @JsonProperty("status") val status: String,
    @JsonProperty("default") val default: Boolean,
    @JsonProperty("cardType") val cardType: Any?,
    @JsonProperty("image") val image: Any?,
    @JsonProperty("token") val token: Any?
)
