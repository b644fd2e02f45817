/*
 * Sends a push notification through an FCMRepository built from the injected ApiService, and
 * callers observe the outcome on sendPushNotificationLiveData rather than getting a return value.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.FCMRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

class AppEnvViewModel(applicationNetworkService: ApiService) : ViewModel() {
    private val fCMRepository = FCMRepository(applicationNetworkService)
    /**
     * Narrows the repository's nullable values, so a null emission throws NullPointerException.
     */
    val sendPushNotificationLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> = fCMRepository.sendPushNotificationLiveData.map {
        it!!
    }

    fun sendPushNotification(triggerPushRequest: TriggerPushRequest) {
        // viewModelScope cancels the request if the ViewModel is cleared first.
        viewModelScope.launch {
            fCMRepository.sendPushNotification(triggerPushRequest)
        }
    }
}
