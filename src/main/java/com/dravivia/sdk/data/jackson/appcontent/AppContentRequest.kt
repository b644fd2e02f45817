package com.dravivia.sdk.data.jackson.appcontent

import com.dravivia.sdk.data.jackson.Paging
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Asks for one page of app content in the given language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppContentRequest(
    var languageCode: String?,
    var paging: Paging?
)
