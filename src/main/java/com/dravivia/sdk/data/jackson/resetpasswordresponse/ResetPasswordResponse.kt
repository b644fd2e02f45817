/*
 * Maps a password-reset JSON reply to its single contact field, skipping any other keys.
 */
package com.dravivia.sdk.data.jackson.resetpasswordresponse

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ResetPasswordResponse(@JsonProperty("contact") val contact: String)
