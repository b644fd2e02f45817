package com.dravivia.sdk.data.jackson.appcontent

import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * One page of the user's distributed messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppMessagesResponse(
    var messages: List<MessageDetailBrief>? = null,
    var paging: Paging? = null
) : Serializable
