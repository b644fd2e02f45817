/*
 * Forwards a recommendation send request to an OrderRepository, built from the given ApiService
 * and DatabaseHelper, inside a coroutine tied to this ViewModel's lifetime.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.OrderRepository
import kotlinx.coroutines.launch

class OrderConfirmationViewModel(applicationNetworkService: ApiService, databaseHelper: DatabaseHelper) : ViewModel() {

    private val orderRepository = OrderRepository(applicationNetworkService, databaseHelper)

    /**
     * No LiveData or return value reports the outcome, so a caller cannot see success or failure
     * through this class.
     */
    fun sendRecommendations(recommendationSendRequest: RecommendationSendRequest) {
        viewModelScope.launch {
            orderRepository.sendRecommendations(recommendationSendRequest)
        }
    }

}
