/*
 * Connects the UI to the offer and message repositories. Each request method launches a coroutine
 * that calls a repository and returns nothing. Outcomes are read from the LiveData properties,
 * which republish the repositories' streams unchanged. Callers observe those properties and then
 * call the request methods.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.MessageRepository
import com.dravivia.sdk.repositories.OfferRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

import kotlinx.coroutines.launch

internal class MessagesViewModel(applicationNetworkService: ApiService) : ViewModel() {

    /**
     * Both repositories are built on the same ApiService passed to this view model.
     */
    private val offerRepository = OfferRepository(applicationNetworkService)
    private val messageRepository = MessageRepository(applicationNetworkService)

    fun updateDistributedOfferStatus(distributedOfferStatusUpdateRequest: DistributedOfferStatusUpdateRequest) {
        // Work in viewModelScope is cancelled when the view model is cleared, so a request still
        // in flight at that point is dropped.
        viewModelScope.launch {
            offerRepository.updateDistributedOfferStatus(distributedOfferStatusUpdateRequest)
        }
    }


    fun getAppContent(page: Paging) {
        viewModelScope.launch {
            offerRepository.getAppContent(page)
        }
    }

    /**
     * The loyalty flag is passed through unchanged, so filtering is left to the repository.
     */
    fun getAppOffers(page: Paging, shouldOnlyLoadLoyalty: Boolean) {
        viewModelScope.launch {
            offerRepository.getAppOffers(page, shouldOnlyLoadLoyalty)
        }
    }

    fun getMessageStatusUpdate(distributedMessageStatusUpdateRequest: DistributedMessageStatusUpdateRequest) {
        viewModelScope.launch {
            messageRepository.getMessageStatusUpdate(distributedMessageStatusUpdateRequest)
        }
    }

    //  Offer Repository
    val offerStatusUpdateLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(offerRepository.offerStatusUpdateLiveData) {
            // This is an identity map. Transformations.map subscribes to the source only while
            // this LiveData has an active observer.
            it
        }


    /**
     * This stream holds either the content response or a DraviviaException, unlike the status
     * streams, which are wrapped in SingleLiveEvent.
     */
    val appContentLiveData: LiveData<Either<AppContentResponse, DraviviaException>> =
        Transformations.map(offerRepository.appContentLiveData) {
            it
        }

    val appOfferLiveData: LiveData<Either<AppOffersResponse, DraviviaException>> =
        Transformations.map(offerRepository.appOfferLiveData) {
            it
        }

    //  MessageRepository
    val messageStatusUpdateLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(messageRepository.messageStatusUpdateLiveData) {
            // Message status results arrive here, separate from the offer status stream.
            it
        }

}
