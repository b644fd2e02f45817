/*
 * Backs a screen that loads item details and adds items to an order. Item details come through
 * LocationRepository and order changes through OrderRepository, and both are built here from the
 * same ApiService and DatabaseHelper. Each method launches a coroutine in viewModelScope and
 * returns immediately. Outcomes are delivered only through the two mapped LiveData fields, so the
 * UI must observe them to learn of success or a DraviviaException.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.LocationRepository
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

import kotlinx.coroutines.launch

class GroupItemsViewModel(applicationNetworkService: ApiService, databaseHelper: DatabaseHelper): ViewModel(){
    /**
     * initialize OrderRepository and LocationRepository
     * */
    private val orderRepository: OrderRepository = OrderRepository(applicationNetworkService, databaseHelper)
    private val locationRepository: LocationRepository = LocationRepository(applicationNetworkService, databaseHelper)

    /**
     * The value passes through unchanged; it!! throws if the repository LiveData emits null.
     */
    val addOrderItemStatusLiveData: LiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> = Transformations.map(orderRepository.addOrderItemStatusLiveData) {
        return@map it!!
    }

    val itemDetailsLiveData: LiveData<SingleLiveEvent<Either<Item, DraviviaException>>> = Transformations.map(locationRepository.itemDetailsLiveData) {
        return@map it!!
    }

    /**
     * add items to an order through OrderRepository
     * */
    fun addOrderItems(orderId: String,addOrderItemRequest: AddOrderItemRequest) {
        // Cancelled along with viewModelScope when the view model is cleared, so an add in flight
        // at that point may never report back.
        viewModelScope.launch {
            orderRepository.addOrderItems(orderId,addOrderItemRequest)
        }
    }

    /**
     * The params map is forwarded as is; which keys the lookup needs is decided by the repository,
     * not here.
     */
    fun getItemDetails(params: Map<String, String>) {
        viewModelScope.launch {
            locationRepository.getItemDetails(params)
        }
    }
}
