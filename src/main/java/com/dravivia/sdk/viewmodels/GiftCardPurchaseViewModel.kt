/*
 * Exposes three gift card operations to the UI: purchasing a card, adding an existing card and
 * adding value to a card. Each operation pairs a method that starts a repository call on
 * viewModelScope with a LiveData stream that republishes the repository's matching stream, so
 * callers observe the stream rather than get a return value.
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

class GiftCardPurchaseViewModel(
    applicationNetworkService: ApiService
) : ViewModel() {

    /**
     * Built from the injected ApiService, so each view model owns its own repository and source
     * LiveData.
     */
    private val giftCardRepository = GiftCardRepository(
        applicationNetworkService
    )

    /**
     * The mapping passes values through unchanged, but a null emission throws
     * NullPointerException.
     */
    val purchaseGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        Transformations.map(
            giftCardRepository.purchaseGiftCardLiveData
        ) { input -> input!! }

    val addExistingGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        Transformations.map(
            giftCardRepository.addExistingGiftCardLiveData
        ) { input -> input!! }

    val addValueToGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        Transformations.map(
            giftCardRepository.addValueToGiftCardLiveData
        ) { input -> input!! }

    fun addExistingGiftCard(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest
    ) {
        // Returns at once; viewModelScope cancels the coroutine if the view model is cleared
        // first.
        viewModelScope.launch {
            giftCardRepository.addExistingGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun purchaseGiftCard(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest
    ) {
        viewModelScope.launch {
            giftCardRepository.purchaseGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun addValueToGiftCard(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest
    ) {
        viewModelScope.launch {
            giftCardRepository.addValueToGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

}
