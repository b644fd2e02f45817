package com.dravivia.sdk.data.jackson.mobilelist

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * A menu group, or an option group of an item: its items and how many of them may or must be
 * chosen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class GroupResponse(
    var groupId: String? = null,
    var displayInfo: List<DisplayInfo>? = null,
    var items: List<Item>? = null,
    var minItemSelections: Int = 0,
    var maxItemSelections: Int = 0
) : Parcelable
