/*
 * Fetches loyalty point data through ApiService and publishes each result to a LiveData field as
 * an Either, with the data on the left and a DraviviaException on the right. Each suspend method
 * wraps one network call in runCatching, then writes either the response or the result of
 * handleNetworkExceptions to its field. The two history methods request pages of PAGE_ITEM_LIMIT
 * entries, map each entry to LoyaltyPointHistory, report an empty result set as an error and raise
 * a last-page flag. Values are written with setValue, which LiveData only allows on the main
 * thread, so these methods must be called from a coroutine running there.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.general.LoyaltyPointHistory
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.point.PointExternalIDRequest
import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

class LoyaltyRepository(
    private val applicationNetworkService: ApiService
) : BaseRepository() {
    /**
     * Each page replaces the previous value rather than appending to it, so observers receive one
     * page at a time and must gather the pages themselves.
     */
    val loyaltyPointyHistory =
        MutableLiveData<Either<List<LoyaltyPointHistory>, DraviviaException>>()
    val expiringLoyaltyPointyHistory =
        MutableLiveData<Either<List<LoyaltyPointHistory>, DraviviaException>>()

    val nextExpiringPointsLiveData =
        MutableLiveData<SingleLiveEvent<Either<NextExpiringPointsResponse, DraviviaException>>>()
    /**
     * Both balance methods write here, so the value always comes from whichever call finished
     * last.
     */
    val pointBalanceLiveData = MutableLiveData<Either<PointBalanceResponse, DraviviaException>>()
    /**
     * This class only ever sets these flags to true and never resets them.
     */
    val reachedLastLoyaltyPage = MutableLiveData<Boolean>()
    val reachedLastExpiringLoyaltyPage = MutableLiveData<Boolean>()
    val setExternalIDLiveData =
        MutableLiveData<SingleLiveEvent<Either<PointExternalIDResponse, DraviviaException>>>()

    companion object {
        // Page size sent with every history request.
        const val PAGE_ITEM_LIMIT = 5
    }

    /**
     * A null noOfDays calls the overload that takes no day filter.
     */
    suspend fun getExpiringLoyaltyHistoryPoints(page: Int, noOfDays: Int?) {
        val response = runCatching {
            if (noOfDays != null)
                applicationNetworkService.getExpiringLoyaltyPoint(page, PAGE_ITEM_LIMIT, noOfDays)
            else
                applicationNetworkService.getExpiringLoyaltyPoint(page, PAGE_ITEM_LIMIT)
        }

        response.onSuccess { pointHistoryResponse ->
            val loyaltyPoint = mutableListOf<LoyaltyPointHistory>()
            pointHistoryResponse.expiringLoyaltyPoints?.forEach {
                val loyaltyHistory = LoyaltyPointHistory(
                    it.originalPoints,
                    it.expiryDate,
                    it.transactionDate,
                    if (it.offerTitle.isNullOrEmpty()) it.description ?: it.offerTitle else it.offerTitle
                )

                loyaltyPoint.add(loyaltyHistory)
            }

            // A zero total is sent as an error with the message "No Data Found", not as an empty
            // list. A null entry list with a non-zero total yields an empty list on the left.
            if (pointHistoryResponse.paging.total == 0)
                expiringLoyaltyPointyHistory.value =
                    Either.right(handleNetworkExceptions(Throwable("No Data Found")))
            else
                expiringLoyaltyPointyHistory.value = Either.left(loyaltyPoint)

            // Pages are zero-based
            if (pointHistoryResponse.paging.currentPage == pointHistoryResponse.paging.totalPages - 1)
                // For example, with totalPages 3 the flag is set when currentPage is 2. With
                // totalPages 0 the target is -1, which a zero-based page never reaches.
                reachedLastExpiringLoyaltyPage.value = true
        }

        // Failures go to the same LiveData as successes, so one observer handles both cases.
        response.onFailure {
            expiringLoyaltyPointyHistory.value = Either.right(handleNetworkExceptions(it))
        }
    }

    /**
     * Works like getExpiringLoyaltyHistoryPoints but without a day filter, writing to
     * loyaltyPointyHistory and reachedLastLoyaltyPage.
     */
    suspend fun getLoyaltyHistoryPoints(page: Int) {
        val response = runCatching {
            applicationNetworkService.getLoyaltyPointHistory(page, PAGE_ITEM_LIMIT)
        }

        response.onSuccess { pointHistoryResponse ->
            val loyaltyPoint = mutableListOf<LoyaltyPointHistory>()
            pointHistoryResponse.loyaltyHistories?.forEach {
                val loyaltyHistory = LoyaltyPointHistory(
                    it.originalPoints,
                    it.expiryDate,
                    it.transactionDate,
                    if (it.offerTitle.isNullOrEmpty()) it.description ?: it.offerTitle else it.offerTitle
                )

                loyaltyPoint.add(loyaltyHistory)
            }

            if (pointHistoryResponse.paging.total == 0)
                loyaltyPointyHistory.value =
                    Either.right(handleNetworkExceptions(Throwable("No Data Found")))
            else
                loyaltyPointyHistory.value = Either.left(loyaltyPoint)

            // Pages are zero-based
            if (pointHistoryResponse.paging.currentPage == pointHistoryResponse.paging.totalPages - 1)
                reachedLastLoyaltyPage.value = true
        }

        response.onFailure {
            loyaltyPointyHistory.value = Either.right(handleNetworkExceptions(it))
        }
    }

    /**
     * The response is passed through unchanged, wrapped in a SingleLiveEvent as both the success
     * and failure values.
     */
    suspend fun getNextExpirationPoints(noOfDays: Int) {
        val response = runCatching {
            applicationNetworkService.getNextExpiringPoints(noOfDays)
        }

        response.onSuccess { nextExpiringPointsResponse ->
            nextExpiringPointsLiveData.value =
                SingleLiveEvent(Either.left(nextExpiringPointsResponse))
        }

        response.onFailure {
            nextExpiringPointsLiveData.value =
                SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
        }
    }

    suspend fun getPointBalance() {
        val response = runCatching {
            applicationNetworkService.getPointBalance()
        }

        response.onSuccess { pointBalanceResponse ->
            pointBalanceLiveData.value = Either.left(pointBalanceResponse)
        }

        response.onFailure {
            pointBalanceLiveData.value = Either.right(handleNetworkExceptions(it))
        }
    }

    /**
     * Passes true to getPointBalance and writes to the same LiveData as getPointBalance, so
     * observers cannot tell which call produced a value.
     */
    suspend fun getPointBalanceWithLoyaltyTier() {
        val response = runCatching {
            applicationNetworkService.getPointBalance(true)
        }

        response.onSuccess { pointBalanceResponse ->
            pointBalanceLiveData.value = Either.left(pointBalanceResponse)
        }

        response.onFailure {
            pointBalanceLiveData.value = Either.right(handleNetworkExceptions(it))
        }
    }

    /**
     * Sends the request as given and publishes the response or the error in a SingleLiveEvent.
     */
    suspend fun setExternalID(pointExternalIDRequest: PointExternalIDRequest) {
        val response = runCatching {
            applicationNetworkService.setExternalID(pointExternalIDRequest)
        }

        response.onSuccess { setExternalIDResponse ->
            setExternalIDLiveData.value =
                SingleLiveEvent(Either.left(setExternalIDResponse))
        }

        response.onFailure {
            setExternalIDLiveData.value =
                SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
        }
    }
}
