/*
 * Holds the body of a gift-card purchase that is sent to someone else, with each field mapped to
 * the JSON name in its JsonProperty; it nests a Recipient and a Sender.
 */
package com.dravivia.sdk.data.jackson.giftcard.purechestosend

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are skipped when reading, and a Kotlin caller that leaves out sourceType,
 * paymentType or paymentMode gets the fixed string shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PurchaseGiftCardToSendRequest(
    @JsonProperty("amount") val amount: Int,
    @JsonProperty("from") val from: String,
    @JsonProperty("isOneTimeTransaction") val isOneTimeTransaction: Boolean,
    @JsonProperty("locationId") val locationId: String,
    @JsonProperty("paymentToken") val paymentToken: String,
    @JsonProperty("recipient") val recipient: Recipient,
    @JsonProperty("sender") val sender: Sender,
    @JsonProperty("sourceType") val sourceType: String = "WEB",
    @JsonProperty("paymentType") val paymentType: String = "CARD_NOT_PRESENT",
    @JsonProperty("paymentMode") val paymentMode: String = "PAYMENT_MANDATORY",
)
