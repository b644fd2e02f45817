package com.dravivia.sdk.data.jackson.giftcard.purechestosend

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The person sending a gift card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Sender(
    @JsonProperty("name") val name: String?,
    @JsonProperty("email") val email: String?
)
