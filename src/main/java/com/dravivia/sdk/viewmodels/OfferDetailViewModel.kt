/*
 * Backs an offer detail screen by starting one coroutine per public method in viewModelScope, and
 * each coroutine calls a single offer or message repository method. Results never come back as
 * return values; they arrive only through the matching LiveData field. Both repositories are built
 * from the one ApiService passed in. When the ViewModel is cleared, viewModelScope is cancelled,
 * so a request still in flight may be dropped.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferRedeemRequest
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.MessageRepository
import com.dravivia.sdk.repositories.OfferRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

class OfferDetailViewModel(applicationNetworkService: ApiService) : ViewModel() {

    /**
     * Each ViewModel instance builds its own repositories from the ApiService rather than
     * receiving them ready-made.
     */
    private val offerRepository = OfferRepository(applicationNetworkService)
    private val messageRepository = MessageRepository(applicationNetworkService)

    /**
     * Each field maps a repository LiveData with a non-null assertion, so a null posted by the
     * repository throws NullPointerException inside the map callback on the main thread. The map
     * callback runs only while the mapped LiveData has an active observer. Either carries the
     * response on the left and a DraviviaException on the right.
     */
    val offerRedeemLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        offerRepository.offerRedeemLiveData.map { it!! }
    val applyOrderOffersLiveData: LiveData<SingleLiveEvent<Either<OrderOfferApplyResponse, DraviviaException>>> =
        offerRepository.applyOrderOffersLiveData.map { it!! }
    /**
     * Unlike the redeem, apply, remove and status fields, this field and
     * activityBasedContentLiveData hold a bare Either with no SingleLiveEvent wrapper.
     */
    val getOrderOffersLiveData: LiveData<Either<OrderOffersResponse, DraviviaException>> =
        offerRepository.getOrderOffersLiveData.map { it!! }
    val removeOrderOffersLiveData: LiveData<SingleLiveEvent<Either<OrderOfferRemoveResponse, DraviviaException>>> =
        offerRepository.removeOrderOffersLiveData.map { it!! }
    val activityBasedContentLiveData: LiveData<Either<ActivityBasedContentResponse, DraviviaException>> =
        messageRepository.activityBasedContentLiveData.map { it!! }
    val offerStatusUpdateLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        offerRepository.offerStatusUpdateLiveData.map { it!! }

    /**
     * Fire-and-forget: the outcome appears on offerRedeemLiveData. Overlapping calls each launch a
     * separate coroutine, and nothing here orders them.
     */
    fun redeemDistributedOfferById(distributedOfferRedeemRequest: DistributedOfferRedeemRequest) {
        viewModelScope.launch {
            offerRepository.redeemDistributedOfferById(distributedOfferRedeemRequest)
        }
    }

    /**
     * isAuth and orderId are passed through unchanged, and the outcome is published on
     * applyOrderOffersLiveData.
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
     * The outcome is published on getOrderOffersLiveData.
     */
    fun getOrderOffers(orderOfferRequest: OrderOfferRequest) {
        viewModelScope.launch {
            offerRepository.getOrderOffers(orderOfferRequest)
        }
    }

    /**
     * isAuth and orderId are passed through unchanged, and the outcome is published on
     * removeOrderOffersLiveData.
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

    /**
     * This call goes to messageRepository, not offerRepository, and the outcome is published on
     * activityBasedContentLiveData.
     */
    fun getActivityBasedContent(activityBasedContentRequest: ActivityBasedContentRequest) {
        viewModelScope.launch {
            messageRepository.getActivityBasedContent(activityBasedContentRequest)
        }
    }

    /**
     * The outcome is published on offerStatusUpdateLiveData.
     */
    fun updateDistributedOfferStatus(distributedOfferStatusUpdateRequest: DistributedOfferStatusUpdateRequest) {
        viewModelScope.launch {
            offerRepository.updateDistributedOfferStatus(distributedOfferStatusUpdateRequest)
        }
    }
}
