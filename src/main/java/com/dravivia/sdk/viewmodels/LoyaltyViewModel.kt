/*
 * Exposes loyalty points, point history, expiring points, point balance and offer data to the UI,
 * and passes every fetch to a loyalty repository or an offer repository. Each fetch method
 * launches a coroutine in viewModelScope that only calls the repository. Results come back through
 * repository LiveData, which this class re-exposes through Transformations.map, so a caller
 * observes a property and then calls the matching fetch method. The two history lists keep their
 * page counters here, and the repositories report when the last page has been reached.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.general.LoyaltyPointHistory
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.OfferRepository
import com.dravivia.sdk.repositories.common.LoyaltyRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

import kotlinx.coroutines.launch

class LoyaltyViewModel(applicationNetworkService: ApiService) : ViewModel() {

    /**
     * Both repositories are built from the same ApiService that is passed in. Each one owns the
     * LiveData that the public properties below are mapped from.
     */
    private val loyaltyRepository = LoyaltyRepository(applicationNetworkService)
    private val offerRepository = OfferRepository(applicationNetworkService)

    /**
     * Zero-based page index for the expiring-points history. Only getExpiringLoyaltyHistoryPoints
     * changes it.
     */
    var expiringLoyaltyPointsHistoryCurrentPage = 0
    /**
     * Zero-based page index for the full points history. Only getLoyaltyHistoryPoints changes it.
     */
    var loyaltyPointsHistoryCurrentPage = 0
    var isInitialPointListRequested = false


    /**
     * The map lambda asserts that the value is non-null, so a null posted by the repository would
     * throw a NullPointerException when observers are notified. The same rule holds for every
     * mapped property in this class.
     */
    val loyaltyPointHistory: LiveData<Either<List<LoyaltyPointHistory>, DraviviaException>> =
        Transformations.map(loyaltyRepository.loyaltyPointyHistory) { dataResponse ->
            return@map dataResponse!!
        }

    fun getExpiringLoyaltyHistoryPoints(noOfDays: Int?, isInitialPage: Boolean = false) {
        viewModelScope.launch {
            // A call with isInitialPage true requests page 0, and each later call without it
            // requests 1, 2, 3 and so on. The counter is advanced before the request is made and
            // is not changed here afterwards.
            if (isInitialPage) expiringLoyaltyPointsHistoryCurrentPage =
                0 else expiringLoyaltyPointsHistoryCurrentPage++
            loyaltyRepository.getExpiringLoyaltyHistoryPoints(
                expiringLoyaltyPointsHistoryCurrentPage,
                noOfDays
            )
        }
    }

    fun getLoyaltyHistoryPoints(isInitialPage: Boolean = false) {
        viewModelScope.launch {
            // Uses the same paging rule as the expiring history, but sends no day limit.
            if (isInitialPage) loyaltyPointsHistoryCurrentPage = 0 else loyaltyPointsHistoryCurrentPage++
            loyaltyRepository.getLoyaltyHistoryPoints(loyaltyPointsHistoryCurrentPage)
        }
    }

    val expiringLoyaltyPointHistory: LiveData<Either<List<LoyaltyPointHistory>, DraviviaException>> =
        Transformations.map(loyaltyRepository.expiringLoyaltyPointyHistory) { dataResponse ->
            return@map dataResponse!!
        }

    /**
     * These flags tell observers when each history has returned its last page, so paging can stop
     * before the counters go further.
     */
    val reachedLastExpiringLoyaltyPage: LiveData<Boolean> =
        Transformations.map(loyaltyRepository.reachedLastExpiringLoyaltyPage) { reached ->
            return@map reached!!
        }

    val reachedLastLoyaltyPage: LiveData<Boolean> =
        Transformations.map(loyaltyRepository.reachedLastLoyaltyPage) { reached ->
            return@map reached!!
        }

    /**
     * Holds the result of getNextExpirationPoints as a SingleLiveEvent that wraps either the
     * response or the error.
     */
    val nextExpiringPoints: LiveData<SingleLiveEvent<Either<NextExpiringPointsResponse, DraviviaException>>> =
        Transformations.map(loyaltyRepository.nextExpiringPointsLiveData) { nextExpiringPointsMap ->
            return@map nextExpiringPointsMap!!
        }

    fun getNextExpirationPoints(noOfDays: Int) {
        viewModelScope.launch {
            loyaltyRepository.getNextExpirationPoints(noOfDays)
        }
    }

    /**
     * The page and the loyalty-only flag are passed to the repository unchanged, and the result
     * appears on appOfferLiveData.
     */
    fun getAppOffers(page: Paging, shouldOnlyLoadLoyalty: Boolean) {
        viewModelScope.launch {
            offerRepository.getAppOffers(page = page, shouldOnlyLoadLoyalty = shouldOnlyLoadLoyalty)
        }
    }

    val appOfferLiveData: LiveData<Either<AppOffersResponse, DraviviaException>> =
        Transformations.map(offerRepository.appOfferLiveData) { appOffersResponse ->
            return@map appOffersResponse!!
        }


    /**************************** Points   ****************************/
    val pointBalanceLiveData: LiveData<Either<PointBalanceResponse, DraviviaException>> =
        Transformations.map(loyaltyRepository.pointBalanceLiveData) { pointBalanceResponse ->
            return@map pointBalanceResponse!!
        }

    fun getPointBalance() {
        viewModelScope.launch {
            loyaltyRepository.getPointBalance()
        }
    }

    /**
     * Makes its own repository call, separate from getPointBalance. Neither method returns a
     * value, so results can only be read from the repository's LiveData.
     */
    fun getPointBalanceWithLoyaltyTier() {
        viewModelScope.launch {
            loyaltyRepository.getPointBalanceWithLoyaltyTier()
        }
    }
    /**************************** End - Points   ****************************/

    /**************************** Offers ****************************/


    fun updateDistributedOfferStatus(distributedOfferStatusUpdateRequest: DistributedOfferStatusUpdateRequest){
        // The outcome comes back through offerStatusUpdateLiveData as a Boolean or an error, not
        // from this method.
        viewModelScope.launch {
            offerRepository.updateDistributedOfferStatus(
                distributedOfferStatusUpdateRequest
            )
        }
    }

    val offerStatusUpdateLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(offerRepository.offerStatusUpdateLiveData) { statusUpdate ->
            return@map statusUpdate!!
        }


    /**************************** End : Offers ****************************/
}
