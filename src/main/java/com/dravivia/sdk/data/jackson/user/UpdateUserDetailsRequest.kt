package com.dravivia.sdk.data.jackson.user

import com.dravivia.sdk.data.jackson.Address
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Profile update; the server keeps the values sent as null. The JSON name
 * baseLanguagePrefrerence is spelled as the server expects it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UpdateUserDetailsRequest(
    var firstName: String? = null,
    var lastName: String? = null,
    var gender: String? = null,
    var email: String? = null,
    var phoneNumber: String? = null,
    var address: Address? = null,
    var dateOfBirth: String? = null,
    var baseLanguagePrefrerence: String? = null,
    var howAcquired: String? = null,
    var extendedAttributes: HashMap<String, String>? = null,
    var userProfileImageUrl: String? = null
)
