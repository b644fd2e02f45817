/*
 * Exposes gift card operations to the UI. Each public method starts a coroutine in viewModelScope
 * that calls the matching GiftCardRepository method and returns at once. Results never come back
 * as return values; they arrive only through the repository's LiveData, which this class
 * re-exposes through Transformations.map. Callers must therefore observe the matching LiveData
 * before or while calling. Purchase, add-existing and add-value results are wrapped in
 * SingleLiveEvent, while default card and balance results are emitted as plain Either values.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.GiftCardRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

import kotlinx.coroutines.launch

class GiftCardViewModel(applicationNetworkService: ApiService) :
    ViewModel() {
    /**
     * Built from the given ApiService for this view model alone, so its LiveData lives exactly as
     * long as this instance.
     */
    private val giftCardRepository = GiftCardRepository(applicationNetworkService)
    /**
     * The map passes each value through unchanged, but it!! throws NullPointerException if the
     * repository ever emits null. Mapping happens only while this LiveData has an active observer.
     */
    val purchaseGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> = Transformations.map(giftCardRepository.purchaseGiftCardLiveData) {
        return@map it!!
    }

    val addExistingGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> = Transformations.map(giftCardRepository.addExistingGiftCardLiveData) {
        return@map it!!
    }

    val addValueToGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> = Transformations.map(giftCardRepository.addValueToGiftCardLiveData) {
        return@map it!!
    }

    /**
     * Holds a bare Either, so an observer that subscribes again, for example after a configuration
     * change, receives the last result again.
     */
    val defaultGiftCardLiveData: LiveData<Either<GiftCardResponse, DraviviaException>> = Transformations.map(giftCardRepository.defaultGiftCardLiveData) {
        return@map it!!
    }

    /**
     * Unlike the other results, a failed balance lookup carries a String rather than an
     * DraviviaException.
     */
    val giftCardBalanceLiveData: LiveData<Either<GiftCardResponse, String?>> = Transformations.map(giftCardRepository.giftCardBalanceLiveData) {
        return@map it!!
    }

    fun addExistingGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        // The coroutine is cancelled when the view model is cleared, so a request still running at
        // that point may not deliver a result.
        viewModelScope.launch {
            giftCardRepository.addExistingGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun purchaseGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            giftCardRepository.purchaseGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun addValueToGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            giftCardRepository.addValueToGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun getDefaultGiftCard() {
        viewModelScope.launch {
            giftCardRepository.getDefaultGiftCard()
        }
    }

    /**
     * cardId is passed unchanged to the repository; no format or emptiness check happens here.
     */
    fun getGiftCardBalance(cardId: String) {
        viewModelScope.launch {
            giftCardRepository.getGiftCardBalance(cardId)
        }
    }
}
