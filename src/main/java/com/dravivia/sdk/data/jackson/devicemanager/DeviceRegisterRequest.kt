package com.dravivia.sdk.data.jackson.devicemanager

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Registers this device for push messages; the FCM token goes in the path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DeviceRegisterRequest(
    var deviceType: String?,
    var deviceId: String?
)
