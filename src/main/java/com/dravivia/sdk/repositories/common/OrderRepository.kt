/*
 * Wraps the order network calls in the same way: each suspend method calls ApiService, turns any
 * thrown Throwable into a DraviviaException through handleNetworkExceptions from BaseRepository,
 * and writes the outcome to the LiveData field that belongs to that method. Callers start a method
 * from a coroutine and observe its field, since no method returns the response. History and
 * transaction results are stored as plain Either values, and every other field wraps its Either in
 * SingleLiveEvent. sendRecommendations is the exception: it writes to no field. createAnOrder also
 * asks a private LocationRepository for the store menu, using the same service and database
 * helper, before it publishes the created order.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.OrderUpdateItemForNetwork
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapRequest
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * Each call publishes its outcome to one LiveData rather than returning it: Either.left carries
 * the response and Either.right the DraviviaException. The value is assigned with setValue, so
 * these methods must run on the main thread.
 */
internal class OrderRepository(
    private val applicationNetworkService: ApiService,
    private val databaseHelper: DatabaseHelper
) : BaseRepository() {
    /**
     * Not wrapped in SingleLiveEvent, unlike the fields from markImHereLiveData onward. A new
     * observer therefore receives the last stored Either straight from LiveData.
     */
    val orderHistoryLiveData: MutableLiveData<Either<OrderHistoryResponse, DraviviaException>> =
        MutableLiveData()
    val transactionHistoryLiveData: MutableLiveData<Either<OrderTransactionResponse, DraviviaException>> =
        MutableLiveData()
    /**
     * From here on, each result is put in a new SingleLiveEvent wrapper before it is assigned, so
     * every call produces a distinct value even when two responses are equal.
     */
    val markImHereLiveData: MutableLiveData<SingleLiveEvent<Either<ImHereResponse, DraviviaException>>> =
        MutableLiveData()
    /**
     * createAnOrder also passes this field to locationRepository.getStoreMenu, so it can receive
     * values from that call as well as the order result.
     */
    val createOrderStatusLiveData: MutableLiveData<SingleLiveEvent<Either<CreateOrderResponse, DraviviaException>>> =
        MutableLiveData()
    /**
     * The Boolean comes from the response header check in updateOrder, not from a response body.
     */
    val updateOrderStatusLiveData: MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        MutableLiveData()
    val addOrderItemStatusLiveData: MutableLiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> =
        MutableLiveData()
    /**
     * Holds the list of strings that getOutOfStock returns for one store id.
     */
    val outOfStockLiveData: MutableLiveData<SingleLiveEvent<Either<List<String>, DraviviaException>>> =
        MutableLiveData()
    val updateOrderItemsLiveData: MutableLiveData<SingleLiveEvent<Either<OrderUpdateItemResponse, DraviviaException>>> =
        MutableLiveData()
    val orderItemPriceLiveData: MutableLiveData<SingleLiveEvent<Either<OrderTotal, DraviviaException>>> =
        MutableLiveData()
    val orderDetailsLiveData: MutableLiveData<SingleLiveEvent<Either<Order, DraviviaException>>> =
        MutableLiveData()
    val deleteOrderItemLiveData: MutableLiveData<SingleLiveEvent<Either<DeleteOrderItemResponse, DraviviaException>>> =
        MutableLiveData()
    val recommendationsLiveData: MutableLiveData<SingleLiveEvent<Either<RecommendationResponse, DraviviaException>>> =
        MutableLiveData()
    val orderAvailabilityAsapLiveData: MutableLiveData<SingleLiveEvent<Either<OrderAvailabilityAsapResponse, DraviviaException>>> =
        MutableLiveData()

    /**
     * Built from the same service and database helper as this repository. Only createAnOrder uses
     * it.
     */
    private val locationRepository = LocationRepository(applicationNetworkService, databaseHelper)

    /**
     * Paging values are sent as strings. For example, count 20 and currentPage 2 become "20" and
     * "2". The language code is read from SDKContext on every call, so a language change applies
     * to the next page requested.
     */
    suspend fun getOrderHistory(paging: Paging, imHereEligible: Boolean) {
        val result = try {
            applicationNetworkService.getOrderHistory(
                paging.count.toString(),
                paging.currentPage.toString(),
                SDKContext.getContextInstance().languageCode,
                imHereEligible
            )

        } catch (e: Throwable) {
            orderHistoryLiveData.value =
                Either.right(handleNetworkExceptions(e))
            // Returning here stops the success assignment below from overwriting the error that
            // was just published.
            return
        }
        orderHistoryLiveData.value = Either.left(result)
    }

    /**
     * Same paging and language handling as getOrderHistory, without the imHereEligible flag.
     */
    suspend fun getTransactionHistory(paging: Paging) {
        val result = try {
            applicationNetworkService.getTransactionHistory(
                paging.count.toString(),
                paging.currentPage.toString(),
                SDKContext.getContextInstance().languageCode
            )

        } catch (e: Throwable) {
            transactionHistoryLiveData.value =
                Either.right(handleNetworkExceptions(e))
            return
        }
        transactionHistoryLiveData.value = Either.left(result)
    }

    /**
     * The userId is taken out of the request and passed as its own argument, and the whole request
     * is sent as well.
     */
    suspend fun markImHere(imHereRequest: ImHereRequest) {
        val result = try {
            applicationNetworkService.markImHere(imHereRequest.userId, imHereRequest)
        } catch (e: Throwable) {
            markImHereLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        markImHereLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * storeMenuParams plays no part in creating the order. It is used only for the menu fetch
     * after a successful create, so a failed create never requests the menu.
     */
    suspend fun createAnOrder(
        createOrderRequest: Order,
        storeMenuParams: Map<String, String>
    ) {
        val result = try {
            applicationNetworkService.createAnOrder(createOrderRequest)
        } catch (e: Throwable) {
            createOrderStatusLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        // Called before the success value is assigned. Any value that getStoreMenu writes to the
        // shared field directly is then followed by the order response.
        locationRepository.getStoreMenu(storeMenuParams, createOrderStatusLiveData)
        createOrderStatusLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * Only orderUpdateRequest.orderUpdateItems is sent, after conversion to the network item type.
     * orderId goes as a separate argument.
     */
    suspend fun updateOrder(
        orderUpdateRequest: OrderUpdateRequest, orderId: String
    ) {
        val result = try {
            applicationNetworkService.updateOrder(
                orderId, convertToNetworkOrderUpdateItem(orderUpdateRequest.orderUpdateItems)
            )
        } catch (e: Throwable) {
            updateOrderStatusLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        // Success depends on the "dravivia-code" response header, not on the call returning. A
        // missing or different header gives Either.left(false), so observers must check the
        // Boolean as well as the error side.
        updateOrderStatusLiveData.value = SingleLiveEvent(
            Either.left(
                result.headers()["dravivia-code"] == "SUCCESS"
            )
        )
    }

    /**
     * Sends the current SDK language code with the request, in the same way as the history calls.
     */
    suspend fun addOrderItems(
        orderId: String, addOrderItemRequest: AddOrderItemRequest
    ) {
        val result = try {
            applicationNetworkService.addOrderItems(
                orderId,
                SDKContext.getContextInstance().languageCode,
                addOrderItemRequest
            )
        } catch (e: Throwable) {
            addOrderItemStatusLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        addOrderItemStatusLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * Needs only the store id. On success the returned list of strings is published unchanged.
     */
    suspend fun getOutOfStock(storeId: String) {
        val result = try {
            applicationNetworkService.getOutOfStock(storeId)
        } catch (e: Throwable) {
            outOfStockLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        outOfStockLiveData.value = SingleLiveEvent(Either.left(result))
    }


    /**
     * Copies op, path and value one to one and keeps the list order. An empty list produces an
     * empty list, so updateOrder then sends no operations.
     */
    private fun convertToNetworkOrderUpdateItem(orderUpdateItems: List<OrderUpdateItem>): List<OrderUpdateItemForNetwork> {
        return orderUpdateItems.map {
            OrderUpdateItemForNetwork(
                it.op,
                it.path,
                it.value
            )
        }
    }

    /**
     * Unlike updateOrder, the request object is passed to the service as it is, with no
     * conversion.
     */
    suspend fun updateOrderItems(
        orderId: String,
        updateOrderItemsRequest: UpdateOrderItemsRequest
    ) {
        val result = try {
            applicationNetworkService.updateOrderItems(
                orderId,
                updateOrderItemsRequest
            )
        } catch (e: Throwable) {
            updateOrderItemsLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        updateOrderItemsLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * Takes the same request type as addOrderItems but goes through a separate service call, and
     * publishes an OrderTotal to orderItemPriceLiveData.
     */
    suspend fun getOrderItemPrice(
        orderId: String,
        addOrderItemRequest: AddOrderItemRequest
    ) {
        val result = try {
            applicationNetworkService.getOrderItemPrice(
                orderId,
                addOrderItemRequest
            )
        } catch (e: Throwable) {
            orderItemPriceLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        orderItemPriceLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * Fetches one order by id and publishes the Order to orderDetailsLiveData.
     */
    suspend fun getOrderDetails(
        orderId: String
    ) {
        val result = try {
            applicationNetworkService.getOrderDetails(orderId)
        } catch (e: Throwable) {
            orderDetailsLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        orderDetailsLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * Both ids go to the service. The DeleteOrderItemResponse is published unchanged.
     */
    suspend fun deleteOrderItem(orderId: String, itemId: String) {
        val result = try {
            applicationNetworkService.deleteOrderItem(orderId, itemId)
        } catch (e: Throwable) {
            deleteOrderItemLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        deleteOrderItemLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * The request object is passed straight through, and the response is published to
     * recommendationsLiveData.
     */
    suspend fun getRecommendations(
        recommendationRequest: RecommendationRequest
    ) {
        val result = try {
            applicationNetworkService.getRecommendations(recommendationRequest)
        } catch (e: Throwable) {
            recommendationsLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        recommendationsLiveData.value = SingleLiveEvent(Either.left(result))
    }

    /**
     * Publishes nothing and returns nothing, so callers cannot observe whether the send succeeded.
     * The response is discarded, and handleNetworkExceptions is never called here.
     */
    suspend fun sendRecommendations(
        recommendationSendRequest: RecommendationSendRequest
    ) {
        try {
            applicationNetworkService.sendRecommendations(recommendationSendRequest)
        } catch (e: Throwable) {
            // failures are ignored
        }
    }

    /**
     * Takes the location id and the ASAP request. The result is published to
     * orderAvailabilityAsapLiveData with the same error handling as the other calls.
     */
    suspend fun checkOrderAvailabilityAsap(
        locationId: String, orderAvailabilityAsapRequest: OrderAvailabilityAsapRequest
    ) {
        val result = try {
            applicationNetworkService.checkOrderAvailabilityAsap(
                locationId,
                orderAvailabilityAsapRequest
            )
        } catch (e: Throwable) {
            orderAvailabilityAsapLiveData.value =
                SingleLiveEvent(
                    Either.right(
                        handleNetworkExceptions(
                            e
                        )
                    )
                )
            return
        }
        orderAvailabilityAsapLiveData.value = SingleLiveEvent(Either.left(result))
    }

}
