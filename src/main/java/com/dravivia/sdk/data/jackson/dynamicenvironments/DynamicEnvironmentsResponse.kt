package com.dravivia.sdk.data.jackson.dynamicenvironments

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A backend environment the app can switch to; [baseUrl] ends in "/".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DynamicEnvironmentsResponse(
    var baseUrl: String? = null,
    var environmentName: String? = null,
    var environmentDescription: String? = null
) : Serializable
