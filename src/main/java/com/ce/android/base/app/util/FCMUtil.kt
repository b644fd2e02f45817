/*
 * Fetches a push token asynchronously and registers it with the server under this device's ID,
 * while unregisterWithServer removes that device ID. Both server calls run in GlobalScope
 * coroutines, so the functions return at once. The preference gcmRegisteredWithServer records the
 * outcome and changes only when a call succeeds.
 */
package com.ce.android.base.app.util

import android.content.Context
import android.util.Log
import com.ce.android.base.app.DraviviaAplication
import com.google.android.gms.tasks.OnCompleteListener
import com.ce.android.base.app.fcm.FcmTokenStandIn
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest
import com.dravivia.sdk.repositories.FCMRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FCMUtil {

    val TAG = "FCMUtil"

    fun register(context: Context) {
        FcmTokenStandIn.getToken().addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d(TAG, "Fetching FCM token failed", task.exception)
                // A failed token fetch is only logged: nothing retries and the server is not
                // contacted.
                return@OnCompleteListener
            }

            val newToken = task.result
            // A null or empty token skips registration without logging anything.
            if (!newToken.isNullOrEmpty()) {
                registerWithServer(context, newToken)
            }
        })
    }

    private fun registerWithServer(context: Context, token: String) {
        val deviceId = CommonUtils.getUniqueDeviceID(context)
        val request = DeviceRegisterRequest("android", deviceId)
        val repo = FCMRepository(DraviviaAplication.getApplicationNetworkService())
        val scope = GlobalScope
        // The coroutine is not tied to the caller's lifecycle and holds the context until the
        // request ends.
        scope.launch {
            if (repo.registerFCM(token, request)) {
                CommonUtils.saveBooleanPreference(context, "gcmRegisteredWithServer", true)
                Log.d(TAG, "Successfully registered for push notification.")
            } else {
                Log.d(TAG, "Failed to register for push notification.")
            }
        }
    }

    fun unregisterWithServer(context: Context) {
        val deviceId = CommonUtils.getUniqueDeviceID(context)
        val repo = FCMRepository(DraviviaAplication.getApplicationNetworkService())
        val scope = GlobalScope
        scope.launch {
            // The !! requires a non-null device ID, and a null one throws inside the coroutine.
            if (repo.unregisterFCM(deviceId!!)) {
                CommonUtils.saveBooleanPreference(context, "gcmRegisteredWithServer", false)
                Log.d(TAG, "Successfully unregistered for push notification.")
            } else {
                Log.d(TAG, "Failed to unregister for push notification.")
            }
        }
    }
}
