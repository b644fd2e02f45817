package com.dravivia.sdk.data.jackson.addresses

import com.dravivia.sdk.data.jackson.Address
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Body of the save-address calls: one new address, or the user's whole list after an edit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddEditAddressRequest(
    var clientId: String? = null,
    var deliveryAddressList: List<Address>? = null
)
