package com.dravivia.sdk.data.jackson.mobilelist

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * What the menu shows for a catalog, group or item in one language: its title and image URLs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class DisplayInfo(
    var title: String? = null,
    var smallImage: List<String>? = null
) : Parcelable
