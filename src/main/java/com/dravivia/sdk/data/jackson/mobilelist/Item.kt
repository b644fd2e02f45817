package com.dravivia.sdk.data.jackson.mobilelist

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * A menu item or option. price is in thousandths of the currency unit; groups are the item's
 * option groups, whose items may have option groups of their own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Item(
    var itemId: String? = null,
    var displayInfo: List<DisplayInfo>? = null,
    var price: Int = 0,
    var sku: String? = null,
    var upc: String? = null,
    var brandId: String? = null,
    var minQuantity: Int? = null,
    var maxQuantity: Int? = null,
    var groups: List<GroupResponse>? = null
) : Parcelable
