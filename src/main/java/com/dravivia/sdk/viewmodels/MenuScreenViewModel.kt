/*
 * Bridges a menu screen to a location repository and an order repository. Each public call starts
 * a coroutine in viewModelScope that asks a repository to fetch or post data. The result arrives
 * later through the matching LiveData field, not as a return value. Every field maps a repository
 * stream with a non-null assertion, so those streams are expected never to emit null.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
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

class MenuScreenViewModel(
    applicationNetworkService: ApiService,
    databaseHelper: DatabaseHelper
) : ViewModel() {


    /**
     * Both repositories are built here from the same service and database helper, so each
     * ViewModel instance gets its own pair.
     */
    private val locationRepository: LocationRepository =
        LocationRepository(applicationNetworkService, databaseHelper)
    private val orderRepository: OrderRepository =
        OrderRepository(applicationNetworkService, databaseHelper)

    val itemDetailsLiveData: LiveData<SingleLiveEvent<Either<Item, DraviviaException>>> =
        locationRepository.itemDetailsLiveData.map { it!! }

    val addOrderItemStatusLiveData: LiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> =
        orderRepository.addOrderItemStatusLiveData.map { it!! }

    val outOfStockLiveData: LiveData<SingleLiveEvent<Either<List<String>, DraviviaException>>> =
        orderRepository.outOfStockLiveData.map { it!! }

    /**
     * Unlike the other three streams, this one is not wrapped in SingleLiveEvent.
     */
    val storeMenuStatusLiveData: LiveData<Either<Boolean, DraviviaException>> =
        locationRepository.storeMenuStatusLiveData.map { it!! }


    /**
     * Returns at once, and the item or a DraviviaException comes through itemDetailsLiveData. The
     * launched call is cancelled if the ViewModel is cleared first.
     */
    fun getItemDetails(params: Map<String, String>) {
        viewModelScope.launch {
            locationRepository.getItemDetails(params = params)
        }
    }

    fun addOrderItems(orderId: String, addOrderItemRequest: AddOrderItemRequest) {
        viewModelScope.launch {
            orderRepository.addOrderItems(orderId, addOrderItemRequest)
        }
    }

    fun getOutOfStock(storeId: String) {
        viewModelScope.launch {
            orderRepository.getOutOfStock(storeId)
        }
    }


    fun getStoreMenu(params: Map<String, String>) {
        viewModelScope.launch {
            locationRepository.getStoreMenu(params = params)
        }
    }
}
