package com.dravivia.sdk.data.jackson.mobilelist

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * One catalog of a store's menu with its groups and their items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class CatalogResponse(
    var catalogId: String? = null,
    var displayInfo: List<DisplayInfo>? = null,
    var groups: List<GroupResponse>? = null
) : Parcelable
