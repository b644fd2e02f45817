package com.ce.android.base.app.util

import android.content.Context
import com.ce.android.base.app.R
import com.dravivia.sdk.configs.Constants
import com.dravivia.sdk.data.jackson.Address
import com.google.android.libraries.places.api.model.AddressComponents

/**
 * Shared helpers written in Kotlin: the sign-in state, addresses from the place search and the
 * marks of payment cards.
 */
object CommonUtilsKt {

    /** True while a user is signed in on this device. */
    fun isAuth(context: Context): Boolean =
        !context.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE)
            .getString(Constants.ACCESS_TOKEN_KEY, null).isNullOrEmpty()

    /**
     * The address of a place search result: street number and route as street1, then city, state,
     * country and postal code, at [latitude], [longitude].
     */
    fun constructTheAddress(addressComponents: AddressComponents, latitude: Double?, longitude: Double?): Address {
        fun part(type: String, short: Boolean = false) = addressComponents.asList()
            .firstOrNull { type in it.types }?.let { if (short) it.shortName ?: it.name else it.name }
        val street = listOfNotNull(part("street_number"), part("route")).joinToString(" ")
        return Address(
            street1 = street.ifEmpty { null },
            city = part("locality") ?: part("sublocality") ?: part("postal_town"),
            state = part("administrative_area_level_1", short = true),
            country = part("country", short = true),
            postalCode = part("postal_code"),
            lat = latitude,
            lon = longitude
        )
    }

    /** "12 Main St, Springfield, IL 62701, US": the parts the address has, in that order. */
    fun getFormattedAddress(address: Address?): String {
        if (address == null) return ""
        val statePostal = listOfNotNull(address.state, address.postalCode).filter { it.isNotBlank() }.joinToString(" ")
        return listOf(address.street1, address.street2, address.city, statePostal, address.country)
            .filter { !it.isNullOrBlank() }
            .joinToString(", ")
    }

    /** The mark of a card of [cardType] ("visa", "master", "amex", ...). */
    fun getCreditCardImage(cardType: String): Int {
        val type = cardType.lowercase()
        return when {
            "visa" in type -> R.drawable.visa_card
            "master" in type -> R.drawable.mastercard
            "amex" in type || "american" in type -> R.drawable.amex_card
            "diners" in type -> R.drawable.ic_card_dinersclub
            "discover" in type -> R.drawable.ic_card_discover
            "jcb" in type -> R.drawable.ic_card_jcb
            "laser" in type -> R.drawable.ic_card_laser
            "maestro" in type -> R.drawable.ic_card_maestro
            else -> R.drawable.ic_card_default
        }
    }
}
