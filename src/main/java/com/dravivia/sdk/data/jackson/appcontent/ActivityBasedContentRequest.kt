package com.dravivia.sdk.data.jackson.appcontent

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reports a user activity (e.g. a share, keyed like "socialmedia:fb" to ["MSG:<id>"]) so the server
 * can give out the content tied to it. Guests send [clientId] instead of a token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ActivityBasedContentRequest(
    var languageCode: String?,
    var latitude: String?,
    var longitude: String?,
    var localDateTime: String?,
    var customFields: HashMap<String, ArrayList<String>>?
) {
    var clientId: String? = null
}
