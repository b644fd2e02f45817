package com.dravivia.sdk.data.jackson.push

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Asks the server to send a test push [message] to the device with FCM token [deviceId].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TriggerPushRequest(
    var message: String? = null,
    var deviceType: String? = null,
    var deviceId: String? = null
)
