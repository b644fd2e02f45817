/*
 * Wraps each ApiService call in runCatching and publishes the outcome to a LiveData field kept for
 * that call, with the response as Either.left and the result of handleNetworkExceptions as
 * Either.right. Callers get no return value and must observe the public fields instead. Each field
 * holds only the latest outcome, so a new call overwrites the previous one. Results are set
 * through setValue, so every suspend method must resume on the main thread, or LiveData throws.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

class PaymentRepository(
    private val applicationNetworkService: ApiService
) : BaseRepository() {

    //region All LiveData
    val creditCardListLiveData: MutableLiveData<Either<CardListResponse, DraviviaException>> = MutableLiveData()
    val initializeOrderLiveData: MutableLiveData<Either<InitPaymentResponse, DraviviaException>> = MutableLiveData()
    val paymentStatusLiveData: MutableLiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>> = MutableLiveData()
    val stripePaymentStatusLiveData: MutableLiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>> = MutableLiveData()

    /**
     * Unlike the other fields, this outcome is wrapped in SingleLiveEvent and carries only a
     * Boolean, not a response body.
     */
    val addCreditCardStatusLiveData: MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> = MutableLiveData()
    //endregion

    suspend fun getCreditCardList() {
        // runCatching catches every Throwable; a coroutine CancellationException is thrown on by
        // handleNetworkExceptions, so a cancelled call posts nothing.
        runCatching {
            applicationNetworkService.getPaymentInstruments()
        }.onSuccess { creditCardList ->
            creditCardListLiveData.value = Either.left(creditCardList)
        }.onFailure { e ->
            creditCardListLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }

    suspend fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        runCatching {
            applicationNetworkService.initializeOrder(initPaymentRequest)
        }.onSuccess { initOrderResponse ->
            initializeOrderLiveData.value = Either.left(initOrderResponse)
        }.onFailure { e ->
            initializeOrderLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }

    /**
     * Takes the same request type as the Stripe variant below, but posts a
     * PurchaseGiftCardToSendResponse to paymentStatusLiveData. Observers must therefore watch the
     * field that matches the method they called.
     */
    suspend fun performThePaymentForGiftCard(reCaptureToken: String, purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest) {
        runCatching {
            applicationNetworkService.purchaseGiftCardToSend(reCaptureToken, purchaseGiftCardToSendRequest)
        }.onSuccess { paymentStatus ->
            paymentStatusLiveData.value = Either.left(paymentStatus)
        }.onFailure { e ->
            paymentStatusLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }

    /**
     * Posts a GiftCardPreparePaymentResponse to stripePaymentStatusLiveData and never touches
     * paymentStatusLiveData.
     */
    suspend fun performTheStripePaymentForGiftCard(reCaptureToken: String, purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest) {
        runCatching {
            applicationNetworkService.purchaseGiftCardToSendFromStripe(reCaptureToken, purchaseGiftCardToSendRequest)
        }.onSuccess { paymentStatus ->
            stripePaymentStatusLiveData.value = Either.left(paymentStatus)
        }.onFailure { e ->
            stripePaymentStatusLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }

    suspend fun addCreditCard(reCaptureToken: String, creditCard: CreditCard) {
        runCatching {
            applicationNetworkService.addCreditCard(reCaptureToken, creditCard)
        }.onSuccess { response ->
            val isSuccessful = response.raw().code() == 200

            // A call that completes with any status other than exactly 200, such as 201 or 404,
            // still lands in Either.left as false. Either.right is used only when the call throws.
            addCreditCardStatusLiveData.value = SingleLiveEvent(Either.left(isSuccessful))
        }.onFailure { e ->
            addCreditCardStatusLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
        }
    }
}
