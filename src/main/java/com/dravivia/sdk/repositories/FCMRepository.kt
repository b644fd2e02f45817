/*
 * Registers and unregisters the device's push token and triggers pushes through ApiService.
 * Register and unregister return a plain Boolean, while sendPushNotification reports its result
 * through sendPushNotificationLiveData.
 */
package com.dravivia.sdk.repositories

import androidx.lifecycle.MutableLiveData

import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

class FCMRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    val sendPushNotificationLiveData = MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()

    suspend fun registerFCM(token: String?, deviceRegisterRequest: DeviceRegisterRequest?) : Boolean =
        try {
            val response = applicationNetworkService.registerFCM(token!!, deviceRegisterRequest!!)
            // Only a status of exactly 200 counts as success, so a 201 or 204 returns false. A
            // null argument also returns false, because its !! throw is caught below.
            response.raw().code() == 200
        } catch (e: Throwable) {
            false
        }


    suspend fun unregisterFCM(deviceId: String?) : Boolean = try {
        applicationNetworkService.unregisterFCM(deviceId!!).raw().code() == 200
    } catch (e: Throwable) {
        false
    }

    suspend fun sendPushNotification(triggerPushRequest: TriggerPushRequest?) {
        val response = try {
            applicationNetworkService.sendPushNotification(triggerPushRequest!!)
        } catch (e: Throwable) {
            sendPushNotificationLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
            return
        }
        // Any non-200 reply still arrives as Either.left(false), not as an error; only a thrown
        // exception reaches the right side.
        sendPushNotificationLiveData.value = SingleLiveEvent(Either.left(response.raw().code() == 200))
    }
}
