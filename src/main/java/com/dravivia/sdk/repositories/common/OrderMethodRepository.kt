/*
 * Each public suspend function makes one OrderMethodApi call through result and assigns the
 * outcome, wrapped in a new SingleLiveEvent, to that call's own LiveData, so a screen observes
 * three separate streams. Failures become a DraviviaException through
 * BaseRepository.handleNetworkExceptions, and a cancelled call sets nothing.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.order.ExternalLink
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.OrderMethodApi
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlin.coroutines.cancellation.CancellationException

/**
 * Time slots, easy-order codes and external delivery links; each outcome is posted as a
 * SingleLiveEvent of Either (left the answer, right the error) on the main thread.
 */
class OrderMethodRepository(private val api: OrderMethodApi) : BaseRepository() {

    val orderAvailabilityLiveData = MutableLiveData<SingleLiveEvent<Either<OrderAvailabilityResponse, DraviviaException>>>()
    val presetOrderLiveData = MutableLiveData<SingleLiveEvent<Either<PresetOrderConfig, DraviviaException>>>()
    val externalLinksLiveData = MutableLiveData<SingleLiveEvent<Either<List<ExternalLink>, DraviviaException>>>()

    suspend fun getOrderAvailability(storeId: String, orderType: String, date: String) {
        // Setting value rather than posting it needs the main thread; the ViewModel launches these
        // calls in viewModelScope, whose dispatcher is the main one.
        orderAvailabilityLiveData.value = SingleLiveEvent(result { api.getOrderAvailability(storeId, orderType, date) })
    }

    suspend fun getPresetOrder(code: String) {
        presetOrderLiveData.value = SingleLiveEvent(result { api.getPresetOrder(code, SDKContext.getContextInstance().languageCode) })
    }

    suspend fun getExternalLinks(locationId: String) {
        externalLinksLiveData.value = SingleLiveEvent(result { api.getExternalLinks(locationId) })
    }

    /**
     * Inline, so the lambda may call the suspending API methods from inside these suspend
     * functions.
     */
    private inline fun <T> result(call: () -> T): Either<T, DraviviaException> =
        try {
            Either.left(call())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Either.right(handleNetworkExceptions(e))
        }
}
