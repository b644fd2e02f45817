/*
 * Sends a password reset request through the network service and stores the outcome in
 * resetPasswordStatus, wrapped in a SingleLiveEvent: the response on the left of Either, or the
 * exception as converted by handleNetworkExceptions on the right.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.jackson.resetpasswordresponse.ResetPasswordResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * Provides methods for network requests related to the authentication.
 */
internal class AuthenticationRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    val resetPasswordStatus = MutableLiveData<SingleLiveEvent<Either<ResetPasswordResponse, DraviviaException>>>()

    /**
     * Assigning LiveData.value requires the main thread, so this must resume there.
     */
    suspend fun resetPassword(reCaptureToken:String?,emailOrPassword: String) {
       // Exceptions from the request go to onFailure rather than reaching the caller.
       runCatching {
            return@runCatching applicationNetworkService.resetPassword(reCaptureToken,emailOrPassword)
        }.onSuccess { response ->
            resetPasswordStatus.value = SingleLiveEvent(Either.left(response))
        }.onFailure { e ->
            resetPasswordStatus.value  = SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
        }
    }
}
