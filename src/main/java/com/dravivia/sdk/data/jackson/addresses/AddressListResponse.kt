package com.dravivia.sdk.data.jackson.addresses

import com.dravivia.sdk.data.jackson.Address
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The user's saved delivery addresses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddressListResponse(
    var deliveryAddressList: MutableList<Address>? = null
)
