/*
 * Wraps a list of badge segments and the paging data parsed from JSON, and flattens them into a
 * Parcel. The segments are written as a presence marker, a count, and then each segment's fields
 * inline, and paging follows them as a whole parcelable.
 */
package com.dravivia.sdk.data.jackson.badges

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.dravivia.sdk.data.jackson.Paging

@JsonIgnoreProperties(ignoreUnknown = true)
data class BadgesResponse(
    @JsonProperty("segments") val segments: MutableList<Segment>?,
    @JsonProperty("paging") val paging: Paging?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BadgesResponse> {
        override fun createFromParcel(parcel: Parcel): BadgesResponse {
            // A marker of 0 means the list was null; otherwise the count says how many Segment
            // records follow, so 1, 2 is followed by two segments of five strings each.
            val tempSegments = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                val tempList = arrayListOf<Segment>()
                for (x in 0 until count) {
                    tempList.add(Segment.createFromParcel(parcel))
                }
                tempList
            }

            // Paging is read last to match writeParcelable, and this class's class loader is used
            // to find its type.
            return BadgesResponse(
                tempSegments,
                parcel.readParcelable(BadgesResponse::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<BadgesResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Presence marker, then the element count and each segment
        if (segments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(segments.size)
            for (x in segments) {
                x.writeToParcel(dest, flags)
            }
        }
        dest.writeParcelable(paging, flags)
    }
}
