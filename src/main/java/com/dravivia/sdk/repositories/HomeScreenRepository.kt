package com.dravivia.sdk.repositories

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either

class HomeScreenRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    /**
     * Left carries the response and Right the mapped error. Each call replaces the previous value,
     * so observers see only the latest outcome.
     */
    val webAppConfigLiveData = MutableLiveData<Either<AppConfigResponse, DraviviaException>>()
    val appContentLiveData = MutableLiveData<Either<AppContentResponse, DraviviaException>>()

    /**
     *
     * Request for Web App Configuration,
     * @param clientId This is the client id used to identify the client
     *
     */
    suspend fun getApplicationConfiguration(clientId: String) {
        // Every thrown failure is routed through handleNetworkExceptions and posted as Right, so
        // this method reports errors rather than throwing them.
        runCatching {
            applicationNetworkService.getWebAppConfig(clientId)
        }.onSuccess { response ->
            webAppConfigLiveData.value = Either.left(response)
        }.onFailure { e ->
            webAppConfigLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }

    /**
     *
     * Request for App Content based on Paging Data
     * @param page Paging information regarding the Items per page and Current Page number
     *
     */
    suspend fun getAppContent(page: Paging) {
        runCatching {
            val currentPage = page.currentPage
            val count = page.count
            // Read inside runCatching so that a failure to obtain the language code is posted as
            // Right too.
            val languageCode = SDKContext.getContextInstance().languageCode
            applicationNetworkService.getAppContent(currentPage, count, languageCode)
        }.onSuccess { response ->
            appContentLiveData.value = Either.left(response)
        }.onFailure { e ->
            appContentLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }
}
