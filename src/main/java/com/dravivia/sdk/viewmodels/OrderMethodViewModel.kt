/*
 * Each request is launched in viewModelScope and returns nothing. The repository sets the outcome
 * on its LiveData, which this class hands out under a read-only type. Calls end when the ViewModel
 * is cleared, and each outcome arrives as a one-time event.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.order.ExternalLink
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.OrderMethodApi
import com.dravivia.sdk.repositories.common.OrderMethodRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Serves the pickup, delivery and easy-order pages: a store's time slots for a day, the preset
 * behind an easy-order code and a store's external delivery links.
 */
class OrderMethodViewModel(api: OrderMethodApi) : ViewModel() {

    /**
     * Created with the ViewModel, so its LiveData survive configuration changes along with it.
     */
    private val repository = OrderMethodRepository(api)

    /**
     * These are the same objects as the repository's, typed as LiveData so observers cannot set
     * values.
     */
    val orderAvailabilityLiveData: LiveData<SingleLiveEvent<Either<OrderAvailabilityResponse, DraviviaException>>> =
        repository.orderAvailabilityLiveData
    val presetOrderLiveData: LiveData<SingleLiveEvent<Either<PresetOrderConfig, DraviviaException>>> =
        repository.presetOrderLiveData
    val externalLinksLiveData: LiveData<SingleLiveEvent<Either<List<ExternalLink>, DraviviaException>>> =
        repository.externalLinksLiveData

    fun getOrderAvailability(storeId: String, orderType: String, date: String) {
        // If this is called again before an earlier call ends, each call sets the value in turn.
        viewModelScope.launch { repository.getOrderAvailability(storeId, orderType, date) }
    }

    fun getPresetOrder(code: String) {
        viewModelScope.launch { repository.getPresetOrder(code) }
    }

    fun getExternalLinks(locationId: String) {
        viewModelScope.launch { repository.getExternalLinks(locationId) }
    }
}
