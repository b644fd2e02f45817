/*
 * Runs the payment step of sending a gift card through a PaymentRepository built from the given
 * ApiService. Construction immediately launches two coroutines: one loads saved cards and one
 * initializes the order from the InitPaymentRequest. They run independently, so neither result can
 * be assumed to arrive first. The two payment methods also only launch repository calls and
 * discard their return values, so the screen reads outcomes from the four LiveData fields mapped
 * from the repository's.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.PaymentRepository
import com.dravivia.sdk.utility.Either
import kotlinx.coroutines.launch

class SendGiftCardPaymentViewModel(
    applicationNetworkService: ApiService,
    initPaymentRequest: InitPaymentRequest
) : BaseViewModel() {

    private val paymentRepository = PaymentRepository(applicationNetworkService)

    /**
     * Transformations.map runs its lambda only while the result has an active observer. The !!
     * turns any null the repository emits into a NullPointerException at delivery time. The three
     * fields below follow the same pattern.
     */
    val creditCardListLiveData: LiveData<Either<CardListResponse, DraviviaException>> =
        Transformations.map(paymentRepository.creditCardListLiveData) { it!! } as LiveData<Either<CardListResponse, DraviviaException>>

    val initializeOrderLiveData: LiveData<Either<InitPaymentResponse, DraviviaException>> =
        Transformations.map(paymentRepository.initializeOrderLiveData) { it!! } as LiveData<Either<InitPaymentResponse, DraviviaException>>

    val paymentStatusLiveData: LiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>> =
        Transformations.map(paymentRepository.paymentStatusLiveData) { it!! } as LiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>>

    val stripePaymentStatusLiveData: LiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>> =
        Transformations.map(paymentRepository.stripePaymentStatusLiveData) { it!! } as LiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>>

    /**
     * Both requests start as soon as the view model is created, before any observer attaches. They
     * run in viewModelScope, so they are cancelled when the view model is cleared.
     */
    init {
        getCreditCardList()

        initializeOrder(initPaymentRequest)
    }

    private fun getCreditCardList() {
        viewModelScope.launch {
            paymentRepository.getCreditCardList()
        }
    }

    private fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        viewModelScope.launch {
            paymentRepository.initializeOrder(initPaymentRequest)
        }
    }

    fun performGiftCardPayment(
        reCaptureToken: String?,
        purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ) {
        // A null reCaptureToken is passed on as an empty string.
        viewModelScope.launch {
            paymentRepository.performThePaymentForGiftCard(
                reCaptureToken ?: "",
                purchaseGiftCardToSendRequest
            )
        }
    }

    fun performStripeGiftCardPayment(
        reCaptureToken: String?,
        purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ) {
        // Token handling matches performGiftCardPayment, but the call goes to the repository's
        // Stripe payment method.
        viewModelScope.launch {
            paymentRepository.performTheStripePaymentForGiftCard(
                reCaptureToken ?: "",
                purchaseGiftCardToSendRequest
            )
        }
    }
}
