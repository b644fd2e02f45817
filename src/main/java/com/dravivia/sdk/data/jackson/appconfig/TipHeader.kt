/*
 * Holds the tip heading text under the JSON keys EN, ES and FR, and writes and reads the three
 * strings to a Parcel in that fixed order. ScanToPay writes it inline inside its own parcel, so
 * the reads must consume exactly what writeToParcel emits.
 */
package com.dravivia.sdk.data.jackson.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@Suppress("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
data class TipHeader(
    @JsonProperty("EN") val eN: String?,
    @JsonProperty("ES") val eS: String?,
    @JsonProperty("FR") val fR: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TipHeader> {
        override fun createFromParcel(parcel: Parcel): TipHeader {
            return TipHeader(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TipHeader?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString and readString keep a null string as null.
        dest.writeString(eN)
        dest.writeString(eS)
        dest.writeString(fR)
    }
}
