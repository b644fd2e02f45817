/*
 * Loads a page of badges through a BadgesRepository and exposes each result, a BadgesResponse or a
 * DraviviaException, on badgesLiveData.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.badges.BadgesResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BadgesRepository
import com.dravivia.sdk.utility.Either
import kotlinx.coroutines.launch

class BadgesViewModel(applicationNetworkService: ApiService) : ViewModel() {
    private val badgesRepository = BadgesRepository(applicationNetworkService)

    /**
     * Gives a non-null view of the repository's stream, and a null value throws here.
     */
    val badgesLiveData: LiveData<Either<BadgesResponse, DraviviaException>> = badgesRepository.badgesLiveData.map { badgesResponse ->
        badgesResponse!!
    }

    fun getBadges(page: Int, count: Int) {
        // Runs in viewModelScope, so the fetch stops when the ViewModel is cleared, and page and
        // count pass through unchanged.
        viewModelScope.launch {
            badgesRepository.getBadges( page = page, count = count,)
        }
    }

}
