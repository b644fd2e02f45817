package com.dravivia.sdk.data.jackson

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * A postal address: a saved delivery address of the user (with id and alias), the address of an
 * order's delivery, or just the postal code of a profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Address(
    var addressId: String? = null,
    var addressAlias: String? = null,
    var street1: String? = null,
    var street2: String? = null,
    var city: String? = null,
    var state: String? = null,
    var country: String? = null,
    var postalCode: String? = null,
    var aptSuite: String? = null,
    var lat: Double? = null,
    var lon: Double? = null
) : Parcelable
