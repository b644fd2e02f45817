/*
 * Maps the JSON fields active and orderType into a Parcelable config value, skipping unknown JSON
 * fields; both properties are nullable, so either can hold null.
 */
package com.dravivia.sdk.data.jackson.appconfig

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class DefaultOrderType(
    @JsonProperty("active")
    val isActive: Boolean?,

    @JsonProperty("orderType")
    val orderType: String?
) : Parcelable
