/*
 * Wraps the loyalty section of the app config, holding the nullable displayLoyaltyPointsExpiration
 * block; Jackson skips unknown fields and Parcelize makes it parcelable.
 */
package com.dravivia.sdk.data.jackson.appconfig

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Loyalty(
    @JsonProperty("displayLoyaltyPointsExpiration")
    val displayLoyaltyPointsExpiration: DisplayLoyaltyPointsExpiration?
) : Parcelable
