/*
 * Wraps the list of payment instruments that Jackson reads from the "paymentInstruments" key. It
 * is parceled as a count followed by each instrument written inline, and it is read back in the
 * same way.
 */
package com.dravivia.sdk.data.jackson.scantopay

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ScanToPayCardListResponse(@param:JsonProperty("paymentInstruments") val paymentInstruments: List<PaymentInstrument>) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// The count goes first so that createFromParcel knows how many instruments to read; an
		// empty list writes only the zero.
		dest.writeInt(paymentInstruments.size)
		for (paymentInstrument in paymentInstruments) {
			paymentInstrument.writeToParcel(dest, flags)
		}
	}

	companion object {
		@JvmField
		val CREATOR = Creator()
	}

	class Creator : Parcelable.Creator<ScanToPayCardListResponse> {
		override fun createFromParcel(parcel: Parcel): ScanToPayCardListResponse {
			val size = parcel.readInt()
			val array = ArrayList<PaymentInstrument>(size)

			for (i in 0 until size) {
				// Each instrument reads only its own fields from the shared parcel position, so
				// instruments come back in the order they were written.
				array.add(PaymentInstrument.CREATOR.createFromParcel(parcel))
			}
			return ScanToPayCardListResponse(array)
		}

		override fun newArray(size: Int): Array<ScanToPayCardListResponse?> {
			return arrayOfNulls(size)
		}
	}
}
