/*
 * Reads the loyalty points expiration settings from JSON, skipping unknown fields, and can travel
 * in Android Parcels. Unlike DefaultOrderType, all three properties are non-nullable.
 */
package com.dravivia.sdk.data.jackson.appconfig

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class DisplayLoyaltyPointsExpiration(
    @JsonProperty("enabled")
    val enabled: Boolean,

    @JsonProperty("noOfDays")
    val noOfDays: Int,

    @JsonProperty("displayModal")
    val displayModal: Boolean
) : Parcelable
