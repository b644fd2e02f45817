/*
 * Drives loyalty point requests. getPointBalance and setExternalID launch LoyaltyRepository calls
 * in viewModelScope, and their outcomes reach callers through the two LiveData fields mapped from
 * that repository's sources, each carrying an Either of the response or a DraviviaException.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.point.PointExternalIDRequest
import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.LoyaltyRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

class LoyaltyCardViewModel(applicationNetworkService: ApiService) : ViewModel() {

    private val loyaltyRepository = LoyaltyRepository(applicationNetworkService)

    fun getPointBalance() {
        viewModelScope.launch {
            loyaltyRepository.getPointBalance()
        }
    }

    fun setExternalID(pointExternalIDRequest: PointExternalIDRequest) {
        viewModelScope.launch {
            loyaltyRepository.setExternalID(pointExternalIDRequest)
        }
    }

    /**
     * Unlike setExternalIDLiveData, this carries a bare Either with no SingleLiveEvent wrapper. A
     * newly attached observer therefore receives the last balance again, since LiveData replays
     * its current value.
     */
    val pointBalanceLiveData: LiveData<Either<PointBalanceResponse, DraviviaException>> =
        Transformations.map(loyaltyRepository.pointBalanceLiveData) {
            it!!
        }

    /**
     * This follows the same non-null rule as the balance mapping: a null from the repository
     * throws inside the map lambda.
     */
    val setExternalIDLiveData: LiveData<SingleLiveEvent<Either<PointExternalIDResponse, DraviviaException>>> =
        Transformations.map(loyaltyRepository.setExternalIDLiveData) {
            it!!
        }
}
