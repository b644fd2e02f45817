/*
 * Runs gift card network calls through ApiService and publishes each outcome to a LiveData that
 * callers observe. Each suspend method makes one call inside runCatching, then sets its own
 * LiveData to Either.left with the response or Either.right with the failure. Because results are
 * assigned through value rather than posted, these methods must be called on the main thread. The
 * four purchase and add streams wrap each result in a SingleLiveEvent, while the default card and
 * balance streams hold the bare Either.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

class GiftCardRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    /**
     * Holds the latest getDefaultGiftCard result; the right side is the exception returned by
     * handleNetworkExceptions.
     */
    val defaultGiftCardLiveData = MutableLiveData<Either<GiftCardResponse, DraviviaException>>()
    /**
     * The right side is a nullable String rather than an exception, so observers of a failed
     * balance lookup get no error detail.
     */
    val giftCardBalanceLiveData = MutableLiveData<Either<GiftCardResponse, String?>>()

    val purchaseGiftCardLiveData =
        MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>>()
    val addExistingGiftCardLiveData =
        MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>>()
    val addValueToGiftCardLiveData =
        MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>>()
    val addValueToGiftCardWithStripeLiveData =
        MutableLiveData<SingleLiveEvent<Either<GiftCardPreparePaymentResponse, DraviviaException>>>()

    suspend fun getDefaultGiftCard() {
        runCatching {
            // This is the same endpoint getGiftCardBalance uses, called with a null id; its
            // response is published as the default card.
            applicationNetworkService.getGiftCard(null)
        }.onSuccess { response ->
            defaultGiftCardLiveData.value = Either.left(response)
        }.onFailure { throwable ->
            defaultGiftCardLiveData.value = Either.right(throwable.handleNetworkExceptions())
        }
    }

    // On failure the requested card id is posted back instead of an error
    suspend fun getGiftCardBalance(cardId: String?) {
        runCatching {
            applicationNetworkService.getGiftCard(cardId)
        }.onSuccess { response ->
            giftCardBalanceLiveData.value = Either.left(response)
        }.onFailure {
            // The throwable is discarded, and a null cardId yields Either.right(null).
            giftCardBalanceLiveData.value = Either.right(cardId)
        }
    }

    suspend fun purchaseGiftCard(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest?
    ) {
        runCatching {
            // A null request makes the non-null assertion throw inside runCatching, so it surfaces
            // as a failure on purchaseGiftCardLiveData after passing through
            // handleNetworkExceptions.
            applicationNetworkService.purchaseGiftCard(recaptchaToken, giftCardPurchaseRequest!!)
        }.onSuccess { response ->
            purchaseGiftCardLiveData.value = SingleLiveEvent(Either.left(response))
        }.onFailure { throwable ->
            purchaseGiftCardLiveData.value =
                SingleLiveEvent(Either.right(throwable.handleNetworkExceptions()))
        }
    }

    suspend fun addExistingGiftCard(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest?
    ) {
        runCatching {
            // A null request fails the same way as in purchaseGiftCard and is published to
            // addExistingGiftCardLiveData.
            applicationNetworkService.addExistingGiftCard(
                recaptchaToken,
                giftCardPurchaseRequest!!
            )
        }.onSuccess { response ->
            addExistingGiftCardLiveData.value = SingleLiveEvent(Either.left(response))
        }.onFailure { throwable ->
            addExistingGiftCardLiveData.value =
                SingleLiveEvent(Either.right(throwable.handleNetworkExceptions()))
        }
    }

    suspend fun addValueToGiftCard(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest?
    ) {
        runCatching {
            // A null request is reported through addValueToGiftCardLiveData as a failure.
            applicationNetworkService.addValueToGiftCard(
                recaptchaToken,
                giftCardPurchaseRequest!!
            )
        }.onSuccess { response ->
            addValueToGiftCardLiveData.value = SingleLiveEvent(Either.left(response))
        }.onFailure { throwable ->
            addValueToGiftCardLiveData.value =
                SingleLiveEvent(Either.right(throwable.handleNetworkExceptions()))
        }
    }

    suspend fun addValueToGiftCardWithStripe(
        recaptchaToken: String?,
        giftCardPurchaseRequest: GiftCardPurchaseRequest?
    ) {
        runCatching {
            // The success value here is a GiftCardPreparePaymentResponse rather than a
            // GiftCardResponse, so this flow publishes to its own LiveData with that type.
            applicationNetworkService.addValueToGiftCardWithStripe(
                recaptchaToken,
                giftCardPurchaseRequest!!
            )
        }.onSuccess { response ->
            addValueToGiftCardWithStripeLiveData.value = SingleLiveEvent(Either.left(response))
        }.onFailure { throwable ->
            addValueToGiftCardWithStripeLiveData.value =
                SingleLiveEvent(Either.right(throwable.handleNetworkExceptions()))
        }
    }
}
