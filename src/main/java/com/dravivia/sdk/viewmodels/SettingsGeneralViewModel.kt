package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.UserOperationsRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Gives methods to communicate with [UserOperationsRepository]
 *
 * If we do not wish to use the SDK Level UI design, then we can directly use these liveData objects and
 * respective functions in the calling UI layers of android application to observe the desired states
 */
class SettingsGeneralViewModel(applicationNetworkService: ApiService) : ViewModel() {
    /**
     * This repository instance is separate from the one in SettingsAddressViewModel, so results
     * posted here reach only this view model's observers.
     */
    private val userOperationsRepositories = UserOperationsRepository(applicationNetworkService)

    /**
     * Mapping happens only while observed, and a null value from the repository throws a
     * NullPointerException.
     */
    val userDetailsLiveData: LiveData<Either<UserDetailsResponse, DraviviaException>> =
        Transformations.map(userOperationsRepositories.userDetailLiveData) {
            it!!
        }

    val updateUserDetailsStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(userOperationsRepositories.updateUserDetailsStatusLiveData) {
            it!!
        }

    /**
     * The request is cancelled if the view model is cleared first, and its result is seen only
     * through userDetailsLiveData.
     */
    fun getUserDetails() {
        viewModelScope.launch {
            userOperationsRepositories.getUserDetails()
        }
    }

    fun updateUserDetails(updateUserDetailsRequest: UpdateUserDetailsRequest) {
        viewModelScope.launch {
            userOperationsRepositories.updateUserDetails(updateUserDetailsRequest)
        }
    }
}
