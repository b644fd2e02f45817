/*
 * Backs a home screen by building six repositories over one shared ApiService, re-exposing each
 * repository's LiveData through map, and offering methods that start the matching repository call
 * in viewModelScope. The location and order repositories also receive the DatabaseHelper. Every
 * request method returns nothing, so callers observe the matching LiveData property to read the
 * result, which is an Either of a response or a DraviviaException. Any call still running is
 * cancelled when viewModelScope is cleared with the view model.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.HomeScreenRepository
import com.dravivia.sdk.repositories.common.GiftCardRepository
import com.dravivia.sdk.repositories.common.LocationRepository
import com.dravivia.sdk.repositories.common.LoyaltyRepository
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.repositories.common.UserOperationsRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Both constructor parameters are used only while building the repositories and are not kept as
 * fields.
 */
class HomeScreenViewModel(
    applicationNetworkService: ApiService,
    databaseHelper: DatabaseHelper
) : ViewModel() {

    private val homeScreenRepository: HomeScreenRepository
    private val giftCardRepository: GiftCardRepository
    private val locationRepository: LocationRepository
    private val loyaltyRepository: LoyaltyRepository
    private val userOperationsRepositories: UserOperationsRepository
    private val orderRepositories: OrderRepository

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay above the LiveData properties below; if they came first, they would read repository
     * fields that are not yet assigned.
     */
    init {
        homeScreenRepository = HomeScreenRepository(applicationNetworkService)
        giftCardRepository = GiftCardRepository(applicationNetworkService)
        locationRepository = LocationRepository(applicationNetworkService, databaseHelper)
        loyaltyRepository = LoyaltyRepository(applicationNetworkService)
        userOperationsRepositories = UserOperationsRepository(applicationNetworkService)
        orderRepositories = OrderRepository(applicationNetworkService, databaseHelper)
    }

    /**
     * Each map result observes its source only while it has an active observer, and it asserts
     * non-null, so a null value from the repository would throw a NullPointerException during
     * delivery.
     */
    val webAppConfigLiveData: LiveData<Either<AppConfigResponse, DraviviaException>> =
        homeScreenRepository.webAppConfigLiveData.map { it!! }

    val appContentLiveData: LiveData<Either<AppContentResponse, DraviviaException>> =
        homeScreenRepository.appContentLiveData.map { it!! }

    /**
     * The next-expiring-points, update-status, mark-I'm-here and locations streams carry
     * SingleLiveEvent wrappers around their Either, while the other streams carry a plain Either.
     */
    val nextExpiringPointsLiveData: LiveData<SingleLiveEvent<Either<NextExpiringPointsResponse, DraviviaException>>> =
        loyaltyRepository.nextExpiringPointsLiveData.map { it!! }

    val userDetailsLiveData: LiveData<Either<UserDetailsResponse, DraviviaException>> =
        userOperationsRepositories.userDetailLiveData.map { it!! }

    val updateUserDetailsStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        userOperationsRepositories.updateUserDetailsStatusLiveData.map { it!! }

    val pointBalanceLiveData: LiveData<Either<PointBalanceResponse, DraviviaException>> =
        loyaltyRepository.pointBalanceLiveData.map { it!! }

    /**
     * Despite its name, this property exposes the order repository's order history stream, which
     * getImHere fills.
     */
    val imHereLiveData: LiveData<Either<OrderHistoryResponse, DraviviaException>> =
        orderRepositories.orderHistoryLiveData.map { it!! }

    val defaultGiftCardLiveData: LiveData<Either<GiftCardResponse, DraviviaException>> =
        giftCardRepository.defaultGiftCardLiveData.map { it!! }

    val markImHereLiveData: LiveData<SingleLiveEvent<Either<ImHereResponse, DraviviaException>>> =
        orderRepositories.markImHereLiveData.map { it!! }

    val locationsLiveData: LiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> =
        locationRepository.locationsLiveData.map { it!! }

    /**
     * Each call starts a new coroutine, and this method does not cancel or merge an earlier one
     * still running for the same request.
     */
    fun getApplicationConfiguration(clientId: String) {
        viewModelScope.launch {
            homeScreenRepository.getApplicationConfiguration(clientId = clientId)
        }
    }

    fun getAppContent(page: Paging) {
        viewModelScope.launch {
            homeScreenRepository.getAppContent(page = page)
        }
    }

    /**
     * The day count is passed to the repository unchanged, without any range check here.
     */
    fun getNextExpirationPoints(noOfDays: Int) {
        viewModelScope.launch {
            loyaltyRepository.getNextExpirationPoints(noOfDays = noOfDays)
        }
    }

    fun getUserDetails() {
        viewModelScope.launch {
            userOperationsRepositories.getUserDetails()
        }
    }

    fun updateUserDetails(updateUserDetailsRequest: UpdateUserDetailsRequest) {
        viewModelScope.launch {
            userOperationsRepositories.updateUserDetails(updateUserDetailsRequest = updateUserDetailsRequest)
        }
    }

    fun getPointBalance() {
        viewModelScope.launch {
            loyaltyRepository.getPointBalance()
        }
    }

    /**
     * Requests order history with the given paging and eligibility flag; the results come through
     * imHereLiveData, not a stream named after order history.
     */
    fun getImHere(paging: Paging, imHereEligible: Boolean) {
        viewModelScope.launch {
            orderRepositories.getOrderHistory(paging, imHereEligible)
        }
    }

    fun getDefaultGiftCard() {
        viewModelScope.launch {
            giftCardRepository.getDefaultGiftCard()
        }
    }

    /**
     * Sends the check-in request; the response comes through markImHereLiveData.
     */
    fun markImHere(imHereRequest: ImHereRequest) {
        viewModelScope.launch {
            orderRepositories.markImHere(imHereRequest)
        }
    }

    /**
     * The repository also holds the DatabaseHelper, but results come through locationsLiveData.
     */
    fun getLocations(storesRequest: StoresRequest) {
        viewModelScope.launch {
            locationRepository.getLocations(storesRequest)
        }
    }
}
