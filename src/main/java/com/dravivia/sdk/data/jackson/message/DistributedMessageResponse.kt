package com.dravivia.sdk.data.jackson.message

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The full content of a distributed message, with the texts used to share it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DistributedMessageResponse(
    var distributedMessageId: String? = null,
    var messageId: String? = null,
    var title: String? = null,
    var shortDescription: String? = null,
    var longDescription: String? = null,
    var smallImage: String? = null,
    var mediumImage: String? = null,
    var status: String? = null,
    var messageType: String? = null,
    var shareURL: String? = null,
    var shareTitle: String? = null,
    var shareShortDesc: String? = null,
    var shareSentence: String? = null
)
