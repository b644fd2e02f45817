package com.dravivia.sdk.data.jackson.message

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Sets the status (READ or DELETED) of a distributed message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DistributedMessageStatusUpdateRequest(
    var distributedMessageId: String?,
    var status: String?
)
