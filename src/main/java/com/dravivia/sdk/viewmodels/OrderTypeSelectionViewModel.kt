/*
 * Exposes order, store-location, address and user-detail operations to the UI by launching
 * repository calls in viewModelScope and republishing the repositories' LiveData. Each public
 * function only starts a coroutine and returns at once, and its outcome arrives later through the
 * matching LiveData field as an Either of result or DraviviaException. Coroutines are cancelled
 * when the ViewModel is cleared, so a request still running at that point never reports.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.LocationRepository
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.repositories.common.UserOperationsRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

import kotlinx.coroutines.launch

/**
 * Both constructor arguments are handed to each repository built below, so order and location
 * repositories share the same ApiService and DatabaseHelper.
 */
class OrderTypeSelectionViewModel(
    applicationNetworkService: ApiService,
    databaseHelper: DatabaseHelper
) : ViewModel() {
    private val orderRepository: OrderRepository =
        OrderRepository(applicationNetworkService, databaseHelper)

    private val locationRepository: LocationRepository =
        LocationRepository(applicationNetworkService, databaseHelper)

    /**
     * Address requests go through this instance, while user details use the second instance below,
     * so the two kinds of result never mix in one repository.
     */
    private val userOperationsRepository: UserOperationsRepository =
        UserOperationsRepository(applicationNetworkService)

    // Separate repository instance that serves the user details requests
    private val userOperationsRepositories: UserOperationsRepository =
        UserOperationsRepository(applicationNetworkService)

    /**
     * map unwraps each value with !!, so a null posted by the repository throws a
     * NullPointerException inside the transformation; the mapping only runs while this LiveData
     * has an active observer.
     */
    val createOrderStatusLiveData: LiveData<SingleLiveEvent<Either<CreateOrderResponse, DraviviaException>>> =
        orderRepository.createOrderStatusLiveData.map { it!! }

    val updateOrderStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        orderRepository.updateOrderStatusLiveData.map { it!! }

    val orderLocationDetailLiveData: LiveData<SingleLiveEvent<Either<Store, DraviviaException>>> =
        locationRepository.orderLocationDetailLiveData.map { it!! }

    val addOrderItemStatusLiveData: LiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> =
        orderRepository.addOrderItemStatusLiveData.map { it!! }

    /**
     * Unlike most fields here, the value is a plain Either rather than a SingleLiveEvent, so
     * LiveData hands the latest address list to every new observer.
     */
    val addressListLiveData: LiveData<Either<AddressListResponse, DraviviaException>> =
        userOperationsRepository.addressListLiveData.map { it!! }

    val addAddressStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        userOperationsRepository.addAddressStatusLiveData.map { it!! }

    val locationsLiveData: LiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> =
        locationRepository.locationsLiveData.map { it!! }

    /**
     * Fed by the separate repository instance, so only getUserDetails updates it.
     */
    val userDetailsLiveData: LiveData<Either<UserDetailsResponse, DraviviaException>> =
        userOperationsRepositories.userDetailLiveData.map { it!! }

    /**
     * storeMenuParams is passed through unchanged; the response lands in
     * createOrderStatusLiveData.
     */
    fun createAnOrder(createOrderRequest: Order, storeMenuParams: Map<String,String>) {
        viewModelScope.launch {
            orderRepository.createAnOrder(createOrderRequest,storeMenuParams)
        }
    }

    /**
     * Success is reported as a Boolean in updateOrderStatusLiveData.
     */
    fun updateOrder(orderUpdateRequest: OrderUpdateRequest, orderId: String) {
        viewModelScope.launch {
            orderRepository.updateOrder(orderUpdateRequest, orderId)
        }
    }

    /**
     * The store found for storeId is published in orderLocationDetailLiveData.
     */
    fun getLocationDetails(storeId: String) {
        viewModelScope.launch {
            locationRepository.getLocationDetails(storeId)
        }
    }

    /**
     * The outcome is published in addOrderItemStatusLiveData.
     */
    fun addOrderItems(orderId: String, addOrderItemRequest: AddOrderItemRequest) {
        viewModelScope.launch {
            orderRepository.addOrderItems(orderId, addOrderItemRequest)
        }
    }

    /**
     * Results replace the value in addressListLiveData.
     */
    fun getAddressList(clientId: String) {
        viewModelScope.launch {
            userOperationsRepository.getAddressList(clientId)
        }
    }

    /**
     * Reports only a Boolean outcome in addAddressStatusLiveData, so a fresh address list needs
     * another getAddressList call.
     */
    fun addAddress(addEditAddressRequest: AddEditAddressRequest) {
        viewModelScope.launch {
            userOperationsRepository.addAddress(addEditAddressRequest)
        }
    }

    /**
     * The StoresResponse is published in locationsLiveData.
     */
    fun getLocations(storesRequest: StoresRequest) {
        viewModelScope.launch {
            locationRepository.getLocations(storesRequest)
        }
    }
    /**
     * Takes no arguments and publishes through userDetailsLiveData.
     */
    fun getUserDetails() {
        viewModelScope.launch {
            userOperationsRepositories.getUserDetails()
        }
    }
}
