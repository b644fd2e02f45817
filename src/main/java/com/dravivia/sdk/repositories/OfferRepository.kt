/*
 * Wraps the offer endpoints of ApiService in suspend functions, each making one network call and
 * posting the outcome to the LiveData field reserved for that call. Every method catches any
 * Throwable from its call, turns it into an error through handleNetworkExceptions from
 * BaseRepository, posts it and returns early; otherwise it posts the success value. Status update,
 * redeem, apply and remove results are wrapped in SingleLiveEvent, while content, offer list and
 * order offer results are posted bare, so LiveData keeps the last Either for any later observer.
 * Results are assigned through value, which LiveData only accepts on the main thread, so callers
 * must run these functions there.
 */
package com.dravivia.sdk.repositories

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferRedeemRequest
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * Each call publishes its result to its own LiveData as Either: the payload on the left, the
 * DraviviaException built by handleNetworkExceptions on the right.
 */
class OfferRepository constructor(private val applicationNetworkService: ApiService) : BaseRepository() {
    /**
     * Shared by every updateDistributedOfferStatus call, so a newer call replaces whatever event
     * was posted before it.
     */
    val offerStatusUpdateLiveData: MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        MutableLiveData()
    val appContentLiveData: MutableLiveData<Either<AppContentResponse, DraviviaException>> =
        MutableLiveData()
    val appOfferLiveData: MutableLiveData<Either<AppOffersResponse, DraviviaException>> =
        MutableLiveData()
    val offerRedeemLiveData: MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        MutableLiveData()
    val applyOrderOffersLiveData: MutableLiveData<SingleLiveEvent<Either<OrderOfferApplyResponse, DraviviaException>>> =
        MutableLiveData()
    val getOrderOffersLiveData: MutableLiveData<Either<OrderOffersResponse, DraviviaException>> =
        MutableLiveData()
    val removeOrderOffersLiveData: MutableLiveData<SingleLiveEvent<Either<OrderOfferRemoveResponse, DraviviaException>>> =
        MutableLiveData()

    suspend fun updateDistributedOfferStatus(distributedOfferStatusUpdateRequest: DistributedOfferStatusUpdateRequest) {
        val call = try {
            applicationNetworkService.updateDistributedOfferStatus(distributedOfferStatusUpdateRequest)
        } catch (e: Throwable) {
            offerStatusUpdateLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
            return
        }
        // Success means the raw HTTP status is exactly 200; a 201 or 204 that reaches here posts
        // Either.left(false) rather than an error.
        offerStatusUpdateLiveData.value = SingleLiveEvent(Either.left(call.raw().code() == 200))
    }

    suspend fun getAppContent(page: Paging) {
        val call = try {
            // Paging supplies page and count as they are, and the language code is read from the
            // SDKContext instance at call time, so a language change affects only later calls.
            applicationNetworkService.getAppContent(
                page = page.currentPage,
                count = page.count,
                languageCode = SDKContext.getContextInstance().languageCode
            )
        } catch (e: Throwable) {
            appContentLiveData.value = Either.right(handleNetworkExceptions(e))
            return
        }
        appContentLiveData.value = Either.left(call)
    }

    suspend fun getAppOffers(page: Paging, shouldOnlyLoadLoyalty: Boolean) {
        // A plain map is sent as the request body; its keys must match what the getAppOffers
        // endpoint expects.
        val body: MutableMap<String, Any> = HashMap()
        // The loyalty key is added only when true and is left out when false. For example, false
        // with page 2 and count 10 gives a body holding just page=2, count=10 and languagecode.
        if(shouldOnlyLoadLoyalty){
            body["loyalty"] = shouldOnlyLoadLoyalty
        }
        body["page"] = page.currentPage
        body["count"] = page.count
        body["languagecode"] = SDKContext.getContextInstance().languageCode

        val call = try {
            applicationNetworkService.getAppOffers(body)
        } catch (e: Throwable) {
            appOfferLiveData.value = Either.right(handleNetworkExceptions(e))
            return
        }
        // Posts the response's offerList rather than the outer response object.
        appOfferLiveData.value = Either.left(call.offerList)
    }

    suspend fun redeemDistributedOfferById(distributedOfferRedeemRequest: DistributedOfferRedeemRequest) {
        val call = try {
            applicationNetworkService.redeemDistributedOfferById(distributedOfferRedeemRequest)
        } catch (e: Throwable) {
            offerRedeemLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
            return
        }

        // Same rule as the status update: only a raw status of exactly 200 yields true.
        offerRedeemLiveData.value = SingleLiveEvent(Either.left(call.raw().code() == 200))
    }

    suspend fun applyOrderOffers(
        isAuth: Boolean,
        orderId: String,
        orderOfferApplyRequest: OrderOfferApplyRequest
    ) {
        val call = try {
            // isAuth picks the authenticated or unauthenticated endpoint with the same orderId and
            // request. A failure from either one lands in the same catch and the same LiveData.
            if (isAuth) {
                applicationNetworkService.applyOrderOffers(orderId, orderOfferApplyRequest)
            } else {
                applicationNetworkService.unAuthApplyOrderOffers(orderId, orderOfferApplyRequest)
            }

        } catch (e: Throwable) {
            applyOrderOffersLiveData.value =
                SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
            return
        }

        applyOrderOffersLiveData.value = SingleLiveEvent(Either.left(call))

    }

    /**
     * Unlike apply and remove, this call has no isAuth switch and always goes through
     * getOrderOffers.
     */
    suspend fun getOrderOffers(orderOfferRequest: OrderOfferRequest) {
        val call = try {
            applicationNetworkService.getOrderOffers(orderOfferRequest)

        } catch (e: Throwable) {
            getOrderOffersLiveData.value = Either.right(handleNetworkExceptions(e))
            return
        }

        // Posted without a SingleLiveEvent wrapper, so the latest order offers stay available to
        // observers that attach later.
        getOrderOffersLiveData.value = Either.left(call)
    }

    suspend fun removeOrderOffers(
        isAuth: Boolean,
        orderId: String,
        orderOfferRemoveRequest: OrderOfferRemoveRequest
    ) {
        val call = try {
            // Mirrors applyOrderOffers: isAuth selects between removeOrderOffers and
            // unAuthRemoveOrderOffers with identical arguments.
            if (isAuth) {
                applicationNetworkService.removeOrderOffers(orderId, orderOfferRemoveRequest)
            } else {
                applicationNetworkService.unAuthRemoveOrderOffers(orderId, orderOfferRemoveRequest)
            }
        } catch (e: Throwable) {
            removeOrderOffersLiveData.value =
                SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
            return
        }
        removeOrderOffersLiveData.value = SingleLiveEvent(Either.left(call))

    }
}
