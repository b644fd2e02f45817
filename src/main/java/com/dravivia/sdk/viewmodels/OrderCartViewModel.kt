/*
 * Forwards order cart operations (updating, adding and deleting items, fetching order and item
 * details, recommendations, ASAP availability checks, and fetching, applying and removing offers)
 * to three repositories, and republishes their results. Each public method starts a coroutine that
 * only calls a repository and returns nothing to the caller. The outcome arrives later on the
 * matching LiveData field, which is a mapped view of the repository's own LiveData. A screen must
 * observe a field before or while calling its method, or the mapped value is never computed.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapRequest
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.OfferRepository
import com.dravivia.sdk.repositories.common.LocationRepository
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Receives the network service and database helper only to build the repositories below, and keeps
 * no other reference to either.
 */
class OrderCartViewModel(
    applicationNetworkService: ApiService,
    databaseHelper: DatabaseHelper
) : ViewModel() {
    /**
     * The order and location repositories get the same service and helper instances, so they work
     * against the same network and database objects.
     */
    private val orderRepository =
        OrderRepository(applicationNetworkService, databaseHelper)
    private val locationRepository =
        LocationRepository(applicationNetworkService, databaseHelper)
    /**
     * Only the network service is passed here, so offer calls never touch the database helper
     * through this class.
     */
    private val offerRepository = OfferRepository(applicationNetworkService)

    /**
     * Each field carries an Either whose left type is the success payload and whose right type is
     * a DraviviaException. A screen must therefore check both sides rather than expect an
     * exception to be thrown.
     */
    val updateOrderItemsLiveData: LiveData<SingleLiveEvent<Either<OrderUpdateItemResponse, DraviviaException>>>
    val addOrderItemStatusLiveData: LiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>>
    val orderDetailsLiveData: LiveData<SingleLiveEvent<Either<Order, DraviviaException>>>
    val deleteOrderItemLiveData: LiveData<SingleLiveEvent<Either<DeleteOrderItemResponse, DraviviaException>>>
    val itemDetailsLiveData: LiveData<SingleLiveEvent<Either<Item, DraviviaException>>>
    val recommendationsLiveData: LiveData<SingleLiveEvent<Either<RecommendationResponse, DraviviaException>>>
    val orderAvailabilityAsapLiveData: LiveData<SingleLiveEvent<Either<OrderAvailabilityAsapResponse, DraviviaException>>>
    /**
     * Unlike every other field, the offers list is not wrapped in SingleLiveEvent, so observers
     * receive the Either directly.
     */
    val orderOffersLiveData: LiveData<Either<OrderOffersResponse, DraviviaException>>
    val applyOrderOffersLiveData: LiveData<SingleLiveEvent<Either<OrderOfferApplyResponse, DraviviaException>>>
    val removeOrderOffersLiveData: LiveData<SingleLiveEvent<Either<OrderOfferRemoveResponse, DraviviaException>>>

    init {
        // Transformations.map observes the repository source only while the mapped LiveData has an
        // active observer. The !! throws a NullPointerException whenever a repository emits null,
        // for example after a repository resets its value.
        updateOrderItemsLiveData = Transformations.map(orderRepository.updateOrderItemsLiveData) { it!! }
        addOrderItemStatusLiveData = Transformations.map(orderRepository.addOrderItemStatusLiveData) { it!! }
        orderDetailsLiveData = Transformations.map(orderRepository.orderDetailsLiveData) { it!! }
        deleteOrderItemLiveData = Transformations.map(orderRepository.deleteOrderItemLiveData) { it!! }
        itemDetailsLiveData = Transformations.map(locationRepository.itemDetailsLiveData) { it!! }
        recommendationsLiveData = Transformations.map(orderRepository.recommendationsLiveData) { it!! }
        orderAvailabilityAsapLiveData = Transformations.map(orderRepository.orderAvailabilityAsapLiveData) { it!! }
        orderOffersLiveData = Transformations.map(offerRepository.getOrderOffersLiveData) { it!! }
        applyOrderOffersLiveData = Transformations.map(offerRepository.applyOrderOffersLiveData) { it!! }
        removeOrderOffersLiveData = Transformations.map(offerRepository.removeOrderOffersLiveData) { it!! }
    }

    /**
     * Fire-and-forget: viewModelScope cancels this coroutine when the ViewModel is cleared, so a
     * request still running at that point is abandoned and no result is posted.
     */
    fun updateOrderItems(orderId: String, updateOrderItemsRequest: UpdateOrderItemsRequest) {
        viewModelScope.launch {
            orderRepository.updateOrderItems(orderId, updateOrderItemsRequest)
        }
    }

    fun addOrderItems(orderId: String, addOrderItemRequest: AddOrderItemRequest) {
        viewModelScope.launch {
            orderRepository.addOrderItems(orderId, addOrderItemRequest)
        }
    }

    /**
     * Details for orderId appear on orderDetailsLiveData; calling this twice in a row starts two
     * independent coroutines with no ordering between their results.
     */
    fun getOrderDetails(orderId: String) {
        viewModelScope.launch {
            orderRepository.getOrderDetails(orderId)
        }
    }

    fun deleteOrderItem(orderId: String, itemId: String) {
        viewModelScope.launch {
            orderRepository.deleteOrderItem(orderId, itemId)
        }
    }

    /**
     * The query map goes unchanged to the location repository, and the result surfaces on
     * itemDetailsLiveData, which is mapped from that repository rather than the order repository.
     */
    fun getItemDetails(params: Map<String, String>) {
        viewModelScope.launch {
            locationRepository.getItemDetails(params)
        }
    }

    fun getRecommendations(recommendationRequest: RecommendationRequest) {
        viewModelScope.launch {
            orderRepository.getRecommendations(recommendationRequest)
        }
    }

    /**
     * The check is keyed by locationId, not by an order id, and its result lands on
     * orderAvailabilityAsapLiveData.
     */
    fun checkOrderAvailabilityAsap(
        locationId: String,
        orderAvailabilityAsapRequest: OrderAvailabilityAsapRequest
    ) {
        viewModelScope.launch {
            orderRepository.checkOrderAvailabilityAsap(locationId, orderAvailabilityAsapRequest)
        }
    }

    /**
     * The result replaces the value on orderOffersLiveData, which a new observer can read again
     * because it has no SingleLiveEvent wrapper.
     */
    fun getOrderOffers(orderOfferRequest: OrderOfferRequest) {
        viewModelScope.launch {
            offerRepository.getOrderOffers(orderOfferRequest)
        }
    }

    /**
     * isAuth is passed through untouched; this class does not inspect it or choose a different
     * path based on it.
     */
    fun applyOrderOffers(
        isAuth: Boolean,
        orderId: String,
        orderOfferApplyRequest: OrderOfferApplyRequest
    ) {
        viewModelScope.launch {
            offerRepository.applyOrderOffers(isAuth, orderId, orderOfferApplyRequest)
        }
    }

    /**
     * This mirrors applyOrderOffers with the same three arguments, but its result is reported
     * separately on removeOrderOffersLiveData.
     */
    fun removeOrderOffers(
        isAuth: Boolean,
        orderId: String,
        orderOfferRemoveRequest: OrderOfferRemoveRequest
    ) {
        viewModelScope.launch {
            offerRepository.removeOrderOffers(isAuth, orderId, orderOfferRemoveRequest)
        }
    }

}
