/*
 * Wraps each list of the activity reply in its own object, matching JSON shaped as
 * messageList.messages and offerList.offers; any wrapper or list may be null.
 */
package com.dravivia.sdk.data.jackson.appcontent

import com.dravivia.sdk.data.jackson.Offers.DistributedOfferResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The messages and offers newly given out for a reported activity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ActivityBasedContentResponse(
    var messageList: MessageList? = null,
    var offerList: OfferList? = null
) {
    /**
     * Nested types need their own annotation; the outer one does not cover them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class MessageList(var messages: MutableList<DistributedMessageResponse>? = null)

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class OfferList(var offers: MutableList<DistributedOfferResponse>? = null)
}
