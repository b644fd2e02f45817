/*
 * Holds the scan-to-pay settings that Jackson reads from JSON, skipping unknown keys, and lets
 * them travel inside an Android Parcel. writeToParcel and createFromParcel must handle the fields
 * in the same order: enabled, tip header, tip values, tipping flag, default tip. Each nullable
 * header or number is preceded by a 0/1 marker, so the reader knows whether a value follows.
 */
package com.dravivia.sdk.data.jackson.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@Suppress("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
data class ScanToPay(
    @JsonProperty("enabled") val enabled: Boolean,
    @JsonProperty("tipHeader") val tipHeader: TipHeader?,
    @JsonProperty("tipValues") val tipValues: MutableList<String>?,
    @JsonProperty("tippingEnabled") val tippingEnabled: Boolean,
    @JsonProperty("defaultTip") val defaultTip: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ScanToPay> {
        override fun createFromParcel(parcel: Parcel): ScanToPay {
            // Reads in the exact write order; for example, a parcel of 1, 0, list, 1, 1, 15 yields
            // enabled, no header, the list, tipping on and defaultTip 15.
            return ScanToPay(
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else TipHeader.createFromParcel(parcel),
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ScanToPay?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enabled) 1 else 0)
        // Nullable values are preceded by a 0/1 presence marker
        if (tipHeader == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tipHeader.writeToParcel(dest, flags)
        }
        // The list carries its own length, so no marker is written here, and a null list reads
        // back as null.
        dest.writeStringList(tipValues)
        dest.writeInt(if (tippingEnabled) 1 else 0)
        if (defaultTip == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(defaultTip)
        }
    }
}
