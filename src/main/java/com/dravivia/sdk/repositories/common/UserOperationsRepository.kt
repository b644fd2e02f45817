package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * Each call publishes its outcome to a LiveData field instead of returning it. The left side of
 * Either holds the success value, and the right side holds the failure as an DraviviaException.
 */
internal class UserOperationsRepository(private val applicationNetworkService: ApiService) :
    BaseRepository() {
    ///user details response live data
    val userDetailLiveData = MutableLiveData<Either<UserDetailsResponse, DraviviaException>>()

    ///update user details status live data
    val updateUserDetailsStatusLiveData =
        MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()

    /// address list live data
    val addressListLiveData = MutableLiveData<Either<AddressListResponse, DraviviaException>>()

    ///add address status live data
    val addAddressStatusLiveData =
        MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()

    ///update address status live data
    val updateAddressStatusLiveData =
        MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()

    ///delete address status live data
    val deleteAddressStatusLiveData =
        MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()

    /**
     * get user details
     * */
    suspend fun getUserDetails() {
        // runCatching catches any Throwable thrown by the service call, so a failure never
        // propagates out of this suspend function and reaches callers only through
        // userDetailLiveData.
        runCatching { applicationNetworkService.getUserDetails() }
            .onSuccess {
                // Assigning value directly means this function must resume on the main thread,
                // because MutableLiveData.setValue rejects calls from other threads; the response
                // object is stored unchanged on the left side.
                userDetailLiveData.value = Either.left(it)
            }.onFailure {
                // The raw Throwable passes through handleNetworkExceptions before it is placed on
                // the right side, so observers see a DraviviaException rather than the original
                // error type.
                userDetailLiveData.value = Either.right(it.handleNetworkExceptions())
            }
    }

    /**
     * update user details
     * */
    suspend fun updateUserDetails(updateUserDetailsRequest: UpdateUserDetailsRequest) {
        runCatching {
            // Whatever the service returns is ignored; only whether the call completes or throws
            // decides which branch runs.
            applicationNetworkService.updateUserDetails(
                updateUserDetailsRequest
            )
        }.onSuccess {
            // Success is reduced to left(true) and wrapped in a SingleLiveEvent, unlike the fetch
            // results, which are stored as a bare Either.
            updateUserDetailsStatusLiveData.value = SingleLiveEvent(Either.left(true))
        }.onFailure {
            updateUserDetailsStatusLiveData.value =
                SingleLiveEvent(Either.right(it.handleNetworkExceptions()))
        }
    }

    /**
     * get address list
     * */
    suspend fun getAddressList(clientId: String) {
        // clientId is passed straight through without any check here, so a server rejection of an
        // empty or unknown id arrives as a failure on addressListLiveData.
        runCatching { applicationNetworkService.getAddressList(clientId) }
            .onSuccess {
                // Each successful fetch replaces the previous value in addressListLiveData rather
                // than merging with it.
                addressListLiveData.value = Either.left(it)
            }.onFailure {
                addressListLiveData.value = Either.right(it.handleNetworkExceptions())
            }
    }

    /**
     * add address
     * */
    suspend fun addAddress(addEditAddressRequest: AddEditAddressRequest) {
        runCatching {
            // The same AddEditAddressRequest type serves both add and update, so which endpoint is
            // hit depends only on which method is called.
            applicationNetworkService.addAddress(addEditAddressRequest)
        }.onSuccess {
            addAddressStatusLiveData.value = SingleLiveEvent(Either.left(true))
        }.onFailure {
            addAddressStatusLiveData.value =
                SingleLiveEvent(Either.right(it.handleNetworkExceptions()))
        }
    }

    /**
     * update address
     * */
    suspend fun updateAddress(addEditAddressRequest: AddEditAddressRequest) {
        runCatching {
            // Add and update each publish to their own status field, so an update result never
            // overwrites a pending add result.
            applicationNetworkService.updateAddress(addEditAddressRequest)
        }.onSuccess {
            updateAddressStatusLiveData.value = SingleLiveEvent(Either.left(true))
        }.onFailure {
            updateAddressStatusLiveData.value =
                SingleLiveEvent(Either.right(it.handleNetworkExceptions()))
        }
    }

    /**
     * delete address
     * */
    suspend fun deleteAddress(deliveryAddressId: String) {
        runCatching {
            // deliveryAddressId is forwarded unchecked, and the address list is not refreshed
            // here, so callers who need current data must call getAddressList again after a
            // successful delete.
            applicationNetworkService.deleteAddress(
                deliveryAddressId
            )
        }.onSuccess {
            deleteAddressStatusLiveData.value = SingleLiveEvent(Either.left(true))
        }.onFailure {
            // A failed delete leaves addressListLiveData untouched, so the last fetched list still
            // includes the address.
            deleteAddressStatusLiveData.value =
                SingleLiveEvent(Either.right(it.handleNetworkExceptions()))
        }
    }
}
