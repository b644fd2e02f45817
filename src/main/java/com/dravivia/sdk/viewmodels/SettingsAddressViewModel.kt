/*
 * Forwards address list, add, update and delete requests to a repository it creates itself, and
 * exposes that repository's results as read-only LiveData. Each request method starts a coroutine
 * and returns at once, so callers observe the matching LiveData before calling, and receive the
 * outcome there as an Either of success value or DraviviaException.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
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
class SettingsAddressViewModel(applicationNetworkService: ApiService) : ViewModel() {
    /**
     * One repository per view model; the four LiveData fields below read from it.
     */
    private val userOperationsRepository = UserOperationsRepository(applicationNetworkService)

    /**
     * Transformations.map only runs while the result has an active observer; the non-null
     * assertion throws NullPointerException if the repository emits null.
     */
    val addressListLiveData: LiveData<Either<AddressListResponse, DraviviaException>> =
        Transformations.map(userOperationsRepository.addressListLiveData) {
            it!!
        }

    /**
     * Add, update and delete statuses carry a Boolean success wrapped in SingleLiveEvent, unlike
     * the list result.
     */
    val addAddressStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(userOperationsRepository.addAddressStatusLiveData) {
            it!!
        }
    val updateAddressStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(userOperationsRepository.updateAddressStatusLiveData) {
            it!!
        }
    val deleteAddressStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(userOperationsRepository.deleteAddressStatusLiveData) {
            it!!
        }

    fun getAddressList(clientId: String) {
        // viewModelScope is cancelled when the view model is cleared, so a request still running
        // then never publishes its result.
        viewModelScope.launch {
            userOperationsRepository.getAddressList(clientId)
        }
    }

    fun addAddress(addEditAddressRequest: AddEditAddressRequest) {
        viewModelScope.launch {
            userOperationsRepository.addAddress(addEditAddressRequest)
        }
    }

    fun updateAddress(addEditAddressRequest: AddEditAddressRequest) {
        viewModelScope.launch {
            userOperationsRepository.updateAddress(addEditAddressRequest)
        }
    }

    /**
     * The address is identified only by its delivery address id.
     */
    fun deleteAddress(deliveryAddressId: String) {
        viewModelScope.launch {
            userOperationsRepository.deleteAddress(deliveryAddressId)
        }
    }
}
