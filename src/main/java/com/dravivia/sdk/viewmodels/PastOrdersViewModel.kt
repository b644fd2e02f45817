package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.LocationRepository
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

class PastOrdersViewModel(
    applicationNetworkService: ApiService,
    databaseHelper: DatabaseHelper
) : BaseViewModel() {
    private val orderRepositories = OrderRepository(applicationNetworkService, databaseHelper)
    private val locationRepository = LocationRepository(applicationNetworkService, databaseHelper)

    val markImHereLiveData: LiveData<SingleLiveEvent<Either<ImHereResponse, DraviviaException>>> =
        orderRepositories.markImHereLiveData.map {
            it!!
        }
    val locationDetailLiveData: LiveData<SingleLiveEvent<Either<Store, DraviviaException>>> =
        locationRepository.orderLocationDetailLiveData.map {
            it!!
        }

    val orderHistoryLiveData: LiveData<Either<OrderHistoryResponse, DraviviaException>> =
        orderRepositories.orderHistoryLiveData.map {
            it!!
        }

    val transactionHistoryLiveData: LiveData<Either<OrderTransactionResponse, DraviviaException>> =
        orderRepositories.transactionHistoryLiveData.map {
            it!!
        }

    fun markImHere(imHereRequest: ImHereRequest) {
        // The coroutine is tied to viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            orderRepositories.markImHere(imHereRequest)
        }
    }

    fun getLocationDetail(storeId: String) {
        viewModelScope.launch {
            locationRepository.getLocationDetails(storeId)
        }
    }

    /**
     * The imHereEligible flag is passed through unchanged, and the page of results lands in
     * orderHistoryLiveData.
     */
    fun getOrderHistory(paging: Paging, imHereEligible: Boolean) {
        viewModelScope.launch {
            orderRepositories.getOrderHistory(paging,imHereEligible)
        }
    }

    /**
     * The page of transactions lands in transactionHistoryLiveData, not in a return value.
     */
    fun getTransactionHistory(paging: Paging) {
        viewModelScope.launch {
            orderRepositories.getTransactionHistory(paging)
        }
    }
}
