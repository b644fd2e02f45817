package com.dravivia.sdk.network

import com.dravivia.sdk.NewSDKContext
import com.dravivia.sdk.data.jackson.order.ExternalLink
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The order-method screen's calls that [ApiService] does not hold (Constants keeps them as
 * ORDER_AVAILABILITY_URL, PRESET_ORDER_URL and EXTERNAL_LINKS_URL). None needs a signed-in user.
 */
interface OrderMethodApi {

    /** Time slots of [date] (yyyy-MM-dd) for [orderType] PICKUP or DELIVERY. */
    @GET("/dravivia-mobile-api/locations/{storeId}/orderavailability")
    suspend fun getOrderAvailability(
        @Path("storeId") storeId: String,
        @Query("orderType") orderType: String,
        @Query("date") date: String
    ): OrderAvailabilityResponse

    /** The preset order an easy-order code stands for. */
    @GET("/dravivia-mobile-api/presetorder/{code}")
    suspend fun getPresetOrder(
        @Path("code") code: String,
        @Query("languagecode") languageCode: String
    ): PresetOrderConfig

    @GET("/dravivia-mobile-api/externallinks?externalLinkType=DELIVERY")
    suspend fun getExternalLinks(@Query("locationId") locationId: String): List<ExternalLink>

    companion object {
        /** A client on the SDK's base URL with its identification headers and error mapping. */
        fun create(): OrderMethodApi = Retrofit.Builder()
            .baseUrl(NewSDKContext.getBaseUrl())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(HeaderInterceptor())
                    .addInterceptor(DraviviaExceptionInterceptor())
                    .build()
            )
            .addConverterFactory(JacksonConverterFactory.create())
            .build()
            .create(OrderMethodApi::class.java)
    }
}
