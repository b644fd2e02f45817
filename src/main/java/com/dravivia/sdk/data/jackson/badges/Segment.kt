/*
 * Describes one badge segment, with its id, name, description, icon and expire type held as five
 * nullable strings mapped from JSON keys. writeToParcel and createFromParcel handle the strings by
 * position, so the five calls must stay in the same order in both. Swapping one would put a value
 * in the wrong field with no error.
 */
package com.dravivia.sdk.data.jackson.badges

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@Suppress("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
data class Segment(
    @JsonProperty("segmentId") val segmentId: String?,
    @JsonProperty("segmentName") val segmentName: String?,
    @JsonProperty("segmentDescription") val segmentDescription: String?,
    @JsonProperty("segmentIcon") val segmentIcon: String?,
    @JsonProperty("segmentExpireType") val segmentExpireType: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Segment> {
        override fun createFromParcel(parcel: Parcel): Segment {
            return Segment(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Segment?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A new field must be added at the same position here and in createFromParcel.
        dest.writeString(segmentId)
        dest.writeString(segmentName)
        dest.writeString(segmentDescription)
        dest.writeString(segmentIcon)
        dest.writeString(segmentExpireType)
    }
}
