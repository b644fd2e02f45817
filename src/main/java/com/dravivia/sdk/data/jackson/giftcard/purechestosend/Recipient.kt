/*
 * Describes who receives a sent gift card, with the JSON names shown; unknown fields are ignored,
 * and only name may be null.
 */
package com.dravivia.sdk.data.jackson.giftcard.purechestosend

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Recipient(
    @JsonProperty("email") val email: String,
    @JsonProperty("message") val message: String,
    @JsonProperty("name") val name: String?
)
