/*
 * The constructor takes the fields of every sign-up. The four properties in the body are set
 * afterwards, only when a sign-up needs them.
 */
package com.dravivia.sdk.data.jackson.user

import com.dravivia.sdk.data.jackson.Address
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * New account. A social sign-up sends [jwt] and [authenticationProvider] instead of a password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SignUpRequest(
    var firstName: String?,
    var lastName: String?,
    var email: String?,
    var baseLanguagePreference: String?,
    var howAcquired: String?,
    var gender: String?,
    var dateOfBirth: String?,
    var password: String?,
    var referralCode: String?,
    var extendedAttributes: HashMap<String, String>?
) {
    /**
     * These are declared in the body, so they start null and are left out of the data class's
     * equals, hashCode, toString and copy.
     */
    var address: Address? = null
    var phoneNumber: String? = null
    var jwt: String? = null
    var authenticationProvider: String? = null
}
