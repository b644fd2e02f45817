/*
 * Holds an order-update reply decoded from JSON by Jackson, with unknown keys skipped: item
 * counts, the order's items and its total. It is Parcelable, so writeToParcel and the parcel
 * constructor must agree on one layout: counts, then the item count and items, then the total.
 */
package com.dravivia.sdk.data.jackson.order

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderUpdateItemResponse(
        @JsonProperty("itemsCountDetails") val itemsCountDetails: ItemsCountDetails,
        @JsonProperty("orderItems") val orderItems: List<OrderItem>,
        @JsonProperty("orderTotal") val orderTotal: OrderTotal
) : Parcelable {
    /**
     * Reads in the layout writeToParcel uses; the list is built by first reading a length, then
     * that many OrderItem entries, so a length of 3 reads three.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
            parcel.readParcelable<ItemsCountDetails>(OrderUpdateItemResponse::class.java.classLoader)!!,
            MutableList(parcel.readInt()) {
                parcel.readParcelable<OrderItem>(OrderUpdateItemResponse::class.java.classLoader)
            } as List<OrderItem>,
            parcel.readParcelable<OrderTotal>(OrderUpdateItemResponse::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(itemsCountDetails, flags)
        // The parcel constructor reads this size back to know how many items follow; an empty list
        // writes 0 and no items.
        parcel.writeInt(orderItems.size)
        orderItems.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeParcelable(orderTotal, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderUpdateItemResponse> {
        override fun createFromParcel(parcel: Parcel): OrderUpdateItemResponse {
            return OrderUpdateItemResponse(parcel)
        }

        override fun newArray(size: Int): Array<OrderUpdateItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
