/*
 * Connects a UI to gift-card and payment operations backed by two repositories that share one
 * ApiService. Each public function only launches a coroutine in viewModelScope that calls a
 * repository method and returns nothing. Results come back through the repositories' LiveData,
 * which this class re-exposes through Transformations.map. Callers therefore observe the matching
 * LiveData and then call the function.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.GiftCardRepository
import com.dravivia.sdk.repositories.common.PaymentRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

import kotlinx.coroutines.launch

class CardPaymentViewModel(applicationNetworkService: ApiService) : ViewModel() {

    /**
     * Both repositories are built here from the same ApiService, so this ViewModel owns them and
     * no other instance shares them.
     */
    private val giftCardRepository = GiftCardRepository(applicationNetworkService)

    private val paymentRepository = PaymentRepository(applicationNetworkService)

    /**
     * The mapped LiveData only observes the repository source while it has an active observer. The
     * !! assertion makes a null value from the repository throw a NullPointerException instead of
     * reaching observers.
     */
    val giftCardBalanceLiveData: LiveData<Either<GiftCardResponse, String?>> = Transformations.map(
        giftCardRepository.giftCardBalanceLiveData
    ) { it!! }

    val purchaseGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        Transformations.map(
            giftCardRepository.purchaseGiftCardLiveData
        ) { it!! }

    val addExistingGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        Transformations.map(giftCardRepository.addExistingGiftCardLiveData) { it!! }

    /**
     * return@map it!! behaves the same as the bare it!! lambdas used by the other mappings.
     */
    val paymentInstrumentsLiveData: LiveData<Either<CardListResponse, DraviviaException>> =
        Transformations.map(paymentRepository.creditCardListLiveData) {
            return@map it!!
        }

    val initializeOrderLiveData: LiveData<Either<InitPaymentResponse, DraviviaException>> =
        Transformations.map(paymentRepository.initializeOrderLiveData) {
            it!!
        }

    val addCreditCardLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(paymentRepository.addCreditCardStatusLiveData) {
            it!!
        }

    /**
     * The launched coroutine is cancelled when the ViewModel is cleared, so a request still
     * running at that point never posts its result.
     */
    fun getGiftCardBalance(cardId: String) {
        viewModelScope.launch {
            giftCardRepository.getGiftCardBalance(cardId)
        }
    }

    fun purchaseGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            giftCardRepository.purchaseGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun addExistingGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            giftCardRepository.addExistingGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun getPaymentInstruments() {
        viewModelScope.launch {
            paymentRepository.getCreditCardList()
        }
    }

    fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        viewModelScope.launch {
            paymentRepository.initializeOrder(initPaymentRequest)
        }
    }

    fun addCreditCard(reCaptureToken: String?, creditCard: CreditCard) {
        viewModelScope.launch {
            // A null token is passed to the repository as an empty string, while the gift-card
            // calls pass their nullable token through unchanged.
            paymentRepository.addCreditCard(reCaptureToken ?: "", creditCard)
        }
    }
}
