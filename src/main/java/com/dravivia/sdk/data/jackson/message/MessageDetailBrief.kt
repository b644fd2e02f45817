package com.dravivia.sdk.data.jackson.message

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * One message distributed to the user, as listed in the app content reply. messageType is
 * MESSAGE or SURVEY; surveys carry a surveyId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MessageDetailBrief(
    var distributedMessageId: String? = null,
    var messageId: String? = null,
    var title: String? = null,
    var shortDescription: String? = null,
    var longDescription: String? = null,
    var smallImage: String? = null,
    var status: String? = null,
    var distributedDate: String? = null,
    var distributedEndDate: String? = null,
    var messageType: String? = null,
    var surveyId: String? = null
) : Serializable
