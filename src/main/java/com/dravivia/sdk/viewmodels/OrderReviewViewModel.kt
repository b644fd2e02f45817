/*
 * Exposes payment-instrument and gift-card results from two repositories that share one
 * ApiService, and starts their requests in viewModelScope. The request methods return nothing:
 * each result arrives only through the matching LiveData, which mirrors a repository stream with
 * its nullable type dropped. Callers should observe a stream before calling the method that feeds
 * it.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.GiftCardRepository
import com.dravivia.sdk.repositories.common.PaymentRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

internal class OrderReviewViewModel(applicationNetworkService: ApiService) : ViewModel() {

    private val paymentRepository = PaymentRepository(applicationNetworkService)
    private val giftCardRepository = GiftCardRepository(applicationNetworkService)

    //region Data-Setup.
    val paymentInstrumentsLiveData: LiveData<Either<CardListResponse, DraviviaException>> =
        paymentRepository.creditCardListLiveData.map {
            // The non-null assertion throws a NullPointerException if the repository ever sets its
            // stream to null, so null must never be posted there.
            return@map it!!
        }
    /**
     * Unlike the other streams, failures here carry a String, not an DraviviaException.
     */
    val giftCardBalanceLiveData: LiveData<Either<GiftCardResponse, String?>> =
        giftCardRepository.giftCardBalanceLiveData.map {
            return@map it!!
        }
    val addValueToGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        giftCardRepository.addValueToGiftCardLiveData.map {
            return@map it!!
        }
    val addValueToGiftCardWithStripeLiveData: LiveData<SingleLiveEvent<Either<GiftCardPreparePaymentResponse, DraviviaException>>> =
        giftCardRepository.addValueToGiftCardWithStripeLiveData.map {
            return@map it!!
        }
    //endregion

    //region Methods.
    fun getPaymentInstruments() {
        // The coroutine is cancelled when this ViewModel is cleared, so a request still running at
        // that point publishes no result.
        viewModelScope.launch {
            paymentRepository.getCreditCardList()
        }
    }

    /**
     * The balance result, or its String failure, arrives on giftCardBalanceLiveData.
     */
    fun getGiftCardBalance(cardId: String) {
        viewModelScope.launch {
            giftCardRepository.getGiftCardBalance(cardId)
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

    /**
     * Takes the same arguments as addValueToGiftCard; the only differences are the repository call
     * and the stream that receives the result, which carries a GiftCardPreparePaymentResponse.
     */
    fun addValueToGiftCardWithStripe(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest
    ) {
        viewModelScope.launch {
            giftCardRepository.addValueToGiftCardWithStripe(recaptchaToken, giftCardPurchaseRequest)
        }
    }
    //endregion
}
