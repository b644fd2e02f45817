/*
 * Fetches one page of badges through ApiService and publishes the outcome in badgesLiveData. On
 * success it posts the response as Either.left; on failure it posts the error mapped by
 * handleNetworkExceptions as Either.right.
 */
package com.dravivia.sdk.repositories

import androidx.lifecycle.MutableLiveData

import com.dravivia.sdk.data.jackson.badges.BadgesResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either

class BadgesRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    val badgesLiveData = MutableLiveData<Either<BadgesResponse, DraviviaException>>()

    suspend fun getBadges(page: Int, count: Int) {
        runCatching {
            applicationNetworkService.getBadges(page, count)
        }
            .onSuccess {
                // Setting value directly requires the caller to be on the main thread.
                badgesLiveData.value = Either.left(it)
            }
            .onFailure {
                badgesLiveData.value = Either.right(handleNetworkExceptions(it))
            }
    }
}
