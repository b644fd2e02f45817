/*
 * Holds one payment card entry that Jackson builds from JSON and that Android passes between
 * components in a Parcel. Jackson fills the constructor parameters by JSON key and skips any keys
 * it does not know. isQrBlur and isExpired carry JsonIgnore on their backing fields but keep a
 * JsonProperty name on their constructor parameters. writeToParcel and Creator.createFromParcel
 * must handle the same values in the same order and with the same types, including the nested
 * ExtendedAttributes.
 */
package com.dravivia.sdk.data.jackson.scantopay

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PaymentInstrument(@param:JsonProperty("cardType") val cardType: String,
					    @param:JsonProperty("clientId") val clientId: String,
					    @param:JsonProperty("expirationMonth") val expirationMonth: Int,
					    @param:JsonProperty("expirationYear") val expirationYear: Int,
					    @param:JsonProperty("extendedAttributes") val extendedAttributes: ExtendedAttributes,
					    @param:JsonProperty("image") val image: String,
					    @param:JsonProperty("isDefault") val isDefault: Boolean,
					    @param:JsonProperty("lastFour") val lastFour: String? = null,
					    @param:JsonProperty("nickname") var nickname: String?,
					    @param:JsonProperty("cardHolderName") val cardHolderName: String?,
					    @param:JsonProperty("paymentInstrumentId") val paymentInstrumentId: String? = null,
					    @param:JsonProperty("paymentToken") val paymentToken: String,
					    @param:JsonProperty("paymentType") val paymentType: String,
					    @param:JsonProperty("userId") val userId: String,
					    @field:JsonIgnore(true) @param:JsonProperty("isQrBlur") var isQrBlur: Boolean,
					    @field:JsonIgnore(true) @param:JsonProperty("isExpired") var isExpired: Boolean) : Parcelable {

    override fun describeContents(): Int {
	return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
	dest.writeString(cardType)
	dest.writeString(clientId)
	dest.writeInt(expirationMonth)
	dest.writeInt(expirationYear)
	// The nested attributes are written inline with no length or null marker, so createFromParcel
	// must read them back at exactly this position through ExtendedAttributes.CREATOR.
	extendedAttributes.writeToParcel(dest, flags)
	dest.writeString(image)
	// Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
	dest.writeInt(if (isDefault) 1 else 0)
	// lastFour, nickname, cardHolderName and paymentInstrumentId may be null; writeString keeps
	// the null, and the matching reads pass it through without !!.
	dest.writeString(lastFour)
	dest.writeString(nickname)
	dest.writeString(cardHolderName)
	dest.writeString(paymentInstrumentId)
	dest.writeString(paymentToken)
	dest.writeString(paymentType)
	dest.writeString(userId)
	dest.writeInt(if (isQrBlur) 1 else 0)
	dest.writeInt(if (isExpired) 1 else 0)
    }

    companion object {
	/**
	 * JvmField exposes CREATOR as a static field, which Android looks up by name when it unparcels
	 * the object.
	 */
	@JvmField
	@Suppress("unused")
	val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PaymentInstrument> {
	override fun createFromParcel(parcel: Parcel): PaymentInstrument {
	    // The arguments follow the order used in writeToParcel. A read marked !! throws
	    // NullPointerException if the parcel holds null at that position or if the two orders
	    // drift apart.
	    return PaymentInstrument(
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readInt(),
		ExtendedAttributes.CREATOR.createFromParcel(parcel),
		parcel.readString()!!,
		parcel.readInt() != 0,
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt() != 0,
		parcel.readInt() != 0
	    )
	}

	override fun newArray(size: Int): Array<PaymentInstrument?> {
	    return arrayOfNulls(size)
	}
    }
}
