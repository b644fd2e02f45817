/*
 * Holds one process-wide set of SDK settings (base URL, client ID, app version, device ID, app
 * name) in a single companion-held instance. initialize must run before any getter, because each
 * getter calls checkInitialized first and throws IllegalStateException otherwise. Calling
 * initialize again replaces the whole instance, so later reads return only the newest values.
 */
package com.dravivia.sdk

class NewSDKContext private constructor(
    private val baseUrl: String,
    private val clientId: String,
    private val applicationVersion: String,
    private val deviceId: String,
    private val appName: String
) {
    companion object {
        private lateinit var instance: NewSDKContext

        fun initialize(baseUrl: String, clientId: String, applicationVersion: String, deviceId: String, appName: String) {
            instance = NewSDKContext(baseUrl, clientId, applicationVersion, deviceId, appName)
        }

        fun getBaseUrl(): String {
            checkInitialized()
            return instance.baseUrl
        }

        fun getClientId(): String {
            checkInitialized()
            return instance.clientId
        }

        fun getApplicationVersion(): String {
            checkInitialized()
            return instance.applicationVersion
        }

        fun getDeviceID(): String {
            checkInitialized()
            return instance.deviceId
        }

        fun getAppName(): String {
            checkInitialized()
            return instance.appName
        }

        private fun checkInitialized() {
            // ::instance.isInitialized tests the lateinit field without reading it; reading it
            // unset would throw UninitializedPropertyAccessException instead of this message.
            if (!::instance.isInitialized) {
                throw IllegalStateException("NewSDKContext must be initialized before use")
            }
        }
    }
}
