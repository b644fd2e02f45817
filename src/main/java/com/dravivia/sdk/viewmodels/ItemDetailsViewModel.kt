/*
 * Fronts item lookups and order edits for a screen. Each public method launches the matching
 * LocationRepository or OrderRepository call in viewModelScope and returns at once, and the
 * outcome arrives later on the LiveData field paired with it. Both repositories are built per
 * ViewModel instance, so the request methods and the exposed fields share their LiveData sources.
 * Callers observe a field, then trigger its method, and receive an Either holding the payload or a
 * DraviviaException.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.LocationRepository
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

class ItemDetailsViewModel(applicationNetworkService: ApiService, databaseHelper: DatabaseHelper) : ViewModel() {

    /**
     * These must stay declared above the mapped LiveData fields, which read them during
     * construction. Properties initialize in declaration order, so moving these lower would hand
     * Transformations.map an unset repository.
     */
    private val locationRepository = LocationRepository(applicationNetworkService, databaseHelper)
    private val orderRepository = OrderRepository(applicationNetworkService, databaseHelper)

    fun getItemDetails(params: Map<String, String>) {
        // Coroutines in viewModelScope are cancelled when the ViewModel is cleared, so a request
        // still in flight then may never publish to its LiveData.
        viewModelScope.launch {
            locationRepository.getItemDetails(params)
        }
    }

    fun updateOrderItems(orderId: String, updateOrderItemsRequest: UpdateOrderItemsRequest) {
        viewModelScope.launch {
            orderRepository.updateOrderItems(orderId, updateOrderItemsRequest)
        }
    }

    fun getOrderItemPrice(orderId: String, addOrderItemRequest: AddOrderItemRequest) {
        viewModelScope.launch {
            orderRepository.getOrderItemPrice(orderId, addOrderItemRequest)
        }
    }

    fun addOrderItems(orderId: String, addOrderItemRequest: AddOrderItemRequest) {
        viewModelScope.launch {
            orderRepository.addOrderItems(orderId, addOrderItemRequest)
        }
    }

    /**
     * Transformations.map only pulls from the repository source while this field has an active
     * observer. The lambda asserts each value is non-null, so the repository must never post null
     * here.
     */
    val itemDetailsLiveData: LiveData<SingleLiveEvent<Either<Item, DraviviaException>>> =
        Transformations.map(locationRepository.itemDetailsLiveData) {
            it!!
        }

    val updateOrderItemsLiveData: LiveData<SingleLiveEvent<Either<OrderUpdateItemResponse, DraviviaException>>> =
        Transformations.map(orderRepository.updateOrderItemsLiveData) {
            it!!
        }

    val orderItemPriceLiveData: LiveData<SingleLiveEvent<Either<OrderTotal, DraviviaException>>> =
        Transformations.map(orderRepository.orderItemPriceLiveData) {
            it!!
        }

    val addOrderItemStatusLiveData: LiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> =
        Transformations.map(orderRepository.addOrderItemStatusLiveData) {
            it!!
        }
}
