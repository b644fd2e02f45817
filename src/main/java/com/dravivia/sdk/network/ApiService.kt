/*
 * Declares the Retrofit HTTP contract for the mobile backend, with one method per endpoint;
 * Retrofit builds each request from the annotations, and the registered converter maps bodies to
 * and from the data classes. Suspend methods that return a data type hand back the decoded body
 * and throw on a non-2xx status. Those returning Response<...> hand back the raw response, so the
 * caller must check the status itself. Only the token refresh method returns a Call, which the
 * caller must execute; its fields are sent form-url-encoded. Some methods carry AUTHHEADER or
 * AUTHREQUESTHEADER and others carry neither.
 */
package com.dravivia.sdk.network

import com.dravivia.sdk.data.OrderUpdateItemForNetwork
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferRedeemRequest
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.data.jackson.badges.BadgesResponse
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse
import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapRequest
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.point.PointExternalIDRequest
import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse
import com.dravivia.sdk.data.jackson.point.PointHistoryResponse
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest
import com.dravivia.sdk.data.jackson.resetpasswordresponse.ResetPasswordResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Paths that start with a slash resolve from the host root and drop any path in the base URL,
 * while paths without one are appended to the base URL's path; the two forms reach the same place
 * only when the base URL has no path beyond the host.
 */
interface ApiService {


    //OAuth Requests
    @FormUrlEncoded
    @AUTHREQUESTHEADER
    @POST("/dravivia-mobile-api/oauth/token")
    fun getNewAccessToken(
        @Header("USERID") userid: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grand_type: String,
        @Field("scope") scopes: String
    ): Call<AuthenticationResponse>


    /**
     * Posts the request object as the body and decodes the reply directly, so a server error
     * surfaces as a thrown exception in the calling coroutine.
     */
    @POST("dravivia-mobile-api/getactivitybasedcontent")
    @AUTHHEADER
    suspend fun getActivityBasedContents(
        @Body activityBasedContentRequest: ActivityBasedContentRequest
    ): ActivityBasedContentResponse

    //Appcontent Request
    @GET("/dravivia-mobile-api/appcontent")
    @AUTHHEADER
    suspend fun getAppContent(
        @Query("page") page: Int,
        @Query("count") count: Int,
        @Query("languagecode") languageCode: String,
    ): AppContentResponse

    //Appcontent Request
    @GET("/dravivia-mobile-api/appoffers")
    @AUTHHEADER
    suspend fun getAppOffers(
        @QueryMap appOffersParams: MutableMap<String, Any>
    ): AppContentResponse

    //Stores Request
    @GET("/dravivia-mobile-api/locations?sortby=title&sortdirection=DESC")
    suspend fun getLocations(
        @QueryMap locationParams: MutableMap<String, Any>
    ): StoresResponse

    //WebAppConfig Request
    @GET("/dravivia-mobile-api/clients/{clientId}/webappconfig")
    suspend fun getWebAppConfig(
        @Path("clientId") clientId: String
    ): AppConfigResponse


    /**
     * storeId goes in the path and langCode in the query, e.g. storeId 12 with langCode en gives
     * locationsdetail/12?langCode=en; the reply decodes straight into a single Store.
     */
    @GET("/dravivia-mobile-api/locationsdetail/{storeId}")
    suspend fun getLocationDetail(
        @Path("storeId") storeId: String,
        @Query("langCode") langCode: String,
    ): Store

    /**
     * Creates an order with PUT on the collection path; the item, pricing, discount and PATCH
     * calls below all address an existing order by its orderId path segment.
     */
    @PUT("/dravivia-mobile-api/orders")
    suspend fun createAnOrder(@Body createOrder: Order): CreateOrderResponse


    /**
     * Returns the same Order type that createAnOrder sends, so one data class serves as both
     * request and reply.
     */
    @GET("dravivia-mobile-api/orders/{orderId}")
    suspend fun getOrderDetails(
        @Path("orderId") orderId: String,
    ): Order


    /**
     * languageCode is the query key here, whereas getLocationDetail and the history calls use
     * langCode.
     */
    @PUT("/dravivia-mobile-api/orders/{orderId}/orderitems")
    suspend fun addOrderItems(
        @Path("orderId") orderId: String,
        @Query("languageCode") langCode: String,
        @Body addOrderItemRequest: AddOrderItemRequest
    ): AddOrderItemResponse

    /**
     * Both ids go in the path, and the reply is decoded, so a non-2xx status raises an exception
     * rather than returning a value.
     */
    @DELETE("dravivia-mobile-api/orders/{orderId}/orderitems/{itemId}")
    suspend fun deleteOrderItem(
        @Path("orderId") orderId: String,
        @Path("itemId") itemId: String
    ): DeleteOrderItemResponse

    /**
     * Posts the same AddOrderItemRequest that addOrderItems sends, but to orderitemprice, and
     * returns an OrderTotal rather than an AddOrderItemResponse.
     */
    @POST("/dravivia-mobile-api/orders/{orderId}/orderitemprice")
    suspend fun getOrderItemPrice(
        @Path("orderId") orderId: String,
        @Body addOrderItemRequest: AddOrderItemRequest
    ): OrderTotal

    /**
     * Sends one request object with PUT to updateorderitems, unlike updateOrder, which PATCHes a
     * list onto the order path itself.
     */
    @PUT("/dravivia-mobile-api/orders/{orderId}/updateorderitems")
    suspend fun updateOrderItems(
        @Path("orderId") orderId: String,
        @Body updateOrderItemsRequest: UpdateOrderItemsRequest
    ): OrderUpdateItemResponse

    /**
     * The body is a list, so the converter serializes it as a collection; because the raw Response
     * is returned, HTTP errors do not throw and callers must read isSuccessful.
     */
    @PATCH("/dravivia-mobile-api/orders/{orderId}")
    suspend fun updateOrder(
        @Path("orderId") orderId: String,
        @Body orderUpdateItem: List<OrderUpdateItemForNetwork>
    ): Response<ResponseBody>

    /**
     * The locationId path segment selects the store whose ASAP order availability is checked.
     */
    @POST("dravivia-mobile-api/locations/{locationId}/orderavailability/asap")
    suspend fun checkOrderAvailabilityAsap(
        @Path("locationId") locationId: String,
        @Body orderAvailabilityAsapRequest: OrderAvailabilityAsapRequest
    ): OrderAvailabilityAsapResponse

    /**
     * Posts the basket request under the ml/mobile/user path; sendRecommendations posts to the
     * update/order path in the same area.
     */
    @POST("dravivia-mobile-api/ml/mobile/user/basket")
    suspend fun getRecommendations(@Body recommendationRequest: RecommendationRequest): RecommendationResponse

    /**
     * With no declared return type the method returns Unit, so the body is discarded, while a
     * non-2xx status still throws.
     */
    @POST("dravivia-mobile-api/ml/mobile/user/update/order")
    suspend fun sendRecommendations(@Body recommendationSendRequest: RecommendationSendRequest)

    /**
     * Sends a GET with phoneOrEmail as a query value; when recaptchaToken is left null, Retrofit
     * omits the g-recaptcha-token header entirely.
     */
    @GET("/dravivia-mobile-api/useraccounts/phone-and-email-lookup")
    suspend fun resetPassword(
        @Header("g-recaptcha-token") recaptchaToken: String? = null,
        @Query("phoneOrEmail") phoneOrEmail: String
    ): ResetPasswordResponse

    /**
     * Each map entry becomes a query parameter in map order, e.g. {a=1, b=2} gives item?a=1&b=2.
     */
    @GET("/dravivia-mobile-api/cacheditems/item")
    suspend fun getItemDetails(@QueryMap params:  Map<String, String>): Item


    //Profile

    @AUTHHEADER
    @PUT("dravivia-mobile-api/useraccounts")
    suspend fun updateUserDetails(@Body updateUserDetailsRequest: UpdateUserDetailsRequest)

    /**
     * count and page are Strings here, unlike the Int paging of other calls; imhereeligible
     * defaults to false, so a plain call still sends imhereeligible=false rather than leaving it
     * out.
     */
    @GET("dravivia-mobile-api/orders-history")
    @AUTHHEADER
    suspend fun getOrderHistory(
        @Query("count") count: String,
        @Query("page") page: String,
        @Query("langCode") langCode: String,
        @Query("imhereeligible") imHereEligible: Boolean = false
    ): OrderHistoryResponse

    /**
     * Takes the same paging and langCode parameters as getOrderHistory, but without the
     * imhereeligible flag.
     */
    @GET("dravivia-mobile-api/transactions")
    @AUTHHEADER
    suspend fun getTransactionHistory(
        @Query("count") count: String,
        @Query("page") page: String,
        @Query("langCode") langCode: String
    ): OrderTransactionResponse


    /**
     * No path or query value names the user, so only the request headers can identify whose
     * details come back.
     */
    @GET("dravivia-mobile-api/useraccounts")
    @AUTHHEADER
    suspend fun getUserDetails(): UserDetailsResponse

    /**
     * Saves a single address, while updateAddress sends the same AddEditAddressRequest to the
     * multiple-addresses path; both return the raw response, so the caller checks the status.
     */
    @PUT("/dravivia-mobile-api/save/singledeliveryaddress")
    @AUTHHEADER
    suspend fun addAddress(@Body addEditAddressRequest: AddEditAddressRequest): Response<ResponseBody>

    @PUT("/dravivia-mobile-api/save/multipledeliveryaddresses")
    @AUTHHEADER
    suspend fun updateAddress(@Body addEditAddressRequest: AddEditAddressRequest): Response<ResponseBody>

    /**
     * clientId is sent as a query value here, whereas getWebAppConfig puts a client id in the
     * path.
     */
    @GET("dravivia-mobile-api/deliveryaddresses")
    @AUTHHEADER
    suspend fun getAddressList(@Query("clientId") clientId: String): AddressListResponse

    /**
     * Because the raw Response is returned, a 404 or any other error status comes back as a value
     * instead of an exception.
     */
    @DELETE("/dravivia-mobile-api/deliveryaddresses/{deliveryAddressId}")
    @AUTHHEADER
    suspend fun deleteAddress(@Path("deliveryAddressId") deliveryAddressId: String): Response<ResponseBody>

    /**
     * sortby defaults to transactionDate, so page 1 with count 20 gives
     * accounthistory?page=1&count=20&sortby=transactionDate.
     */
    @GET("dravivia-mobile-api/loyaltyaccounts/accounthistory")
    @AUTHHEADER
    suspend fun getLoyaltyPointHistory(
        @Query("page") page: Int,
        @Query("count") count: Int,
        @Query("sortby") sortby: String = "transactionDate"
    ): PointHistoryResponse

    /**
     * When only page and count are given, the defaults append noofdays=30, sortby=expiryDate and
     * sortdirection=ASC to the query.
     */
    @GET("dravivia-mobile-api/loyaltyaccounts/expiring-points")
    @AUTHHEADER
    suspend fun getExpiringLoyaltyPoint(
        @Query("page") page: Int,
        @Query("count") count: Int,
        @Query("noofdays") noOfDays: Int = 30,
        @Query("sortby") sortby: String = "expiryDate",
        @Query("sortdirection") sortDirection: String = "ASC"
    ): PointHistoryResponse

    /**
     * noofdays has no default here, unlike in getExpiringLoyaltyPoint, so every caller must choose
     * the window.
     */
    @GET("dravivia-mobile-api/loyaltyaccounts/next-expiring-points")
    @AUTHHEADER
    suspend fun getNextExpiringPoints(
        @Query("noofdays") noofdays: Int
    ): NextExpiringPointsResponse

    /**
     * PUTs the external ID onto the same loyaltyaccounts path that getPointBalance reads with GET.
     */
    @AUTHHEADER
    @PUT("dravivia-mobile-api/loyaltyaccounts")
    suspend fun setExternalID( @Body pointExternalIDRequest: PointExternalIDRequest): PointExternalIDResponse

    /**
     * includeloyaltytier defaults to null, and Retrofit leaves null query values out, so the
     * parameter is sent only when the caller passes true or false.
     */
    @AUTHHEADER
    @GET("dravivia-mobile-api/loyaltyaccounts")
    suspend fun getPointBalance(
        @Query("includeloyaltytier") includeLoyaltyTier: Boolean? = null
    ): PointBalanceResponse

    @AUTHHEADER
    @GET("dravivia-mobile-api/paymentinstruments")
    suspend fun getPaymentInstruments(): CardListResponse

    @POST("dravivia-mobile-api/orders/payment/initorder")
    @AUTHHEADER
    suspend fun initializeOrder(
        @Body initPaymentRequest: InitPaymentRequest
    ): InitPaymentResponse


    /**
     * The recaptcha header is a non-null String here, so it is always sent, unlike the nullable
     * header on resetPassword.
     */
    @POST("dravivia-mobile-api/paymentinstruments")
    @AUTHHEADER
    suspend fun addCreditCard(
        @Header("g-recaptcha-token") recaptchaToken: String,
        @Body creditCard: CreditCard
    ): Response<ResponseBody>

    /**
     * Fetches one message by its id in the path, with languageCode as a query value.
     */
    @AUTHHEADER
    @GET("dravivia-mobile-api/distributedmessages/{distributedMessageId}")
    suspend fun getDistributedMessage(
        @Path("distributedMessageId") distributedMessageId: String,
        @Query("languageCode") languageCode: String
    ): DistributedMessageResponse

    /**
     * Status changes are POSTed to a separate path rather than to the message's own path, and the
     * raw response is returned.
     */
    @AUTHHEADER
    @POST("dravivia-mobile-api/changedistributedmessagestatus")
    suspend fun updateDistributionMessageStatus(
        @Body distributedMessageStatusUpdateRequest: DistributedMessageStatusUpdateRequest
    ): Response<ResponseBody>


    /**
     * Hits the same endpoint as unAuthApplyOrderOffers; the two differ only by the AUTHHEADER
     * mark, so the caller picks one variant per request.
     */
    @POST("dravivia-mobile-api/orders/{order_id}/applydiscount")
    @AUTHHEADER
    suspend fun applyOrderOffers(
        @Path("order_id") orderId: String,
        @Body orderOfferApplyRequest: OrderOfferApplyRequest
    ): OrderOfferApplyResponse


    @POST("dravivia-mobile-api/orders/{order_id}/applydiscount")
    suspend fun unAuthApplyOrderOffers(
        @Path("order_id") orderId: String,
        @Body orderOfferApplyRequest: OrderOfferApplyRequest
    ): OrderOfferApplyResponse


    /**
     * Pairs with unAuthRemoveOrderOffers just as the two apply calls pair, differing only by the
     * AUTHHEADER mark.
     */
    @POST("dravivia-mobile-api/orders/{order_id}/removediscount")
    @AUTHHEADER
    suspend fun removeOrderOffers(
        @Path("order_id") orderId: String,
        @Body orderOfferRemoveRequest: OrderOfferRemoveRequest
    ): OrderOfferRemoveResponse


    @POST("dravivia-mobile-api/orders/{order_id}/removediscount")
    suspend fun unAuthRemoveOrderOffers(
        @Path("order_id") orderId: String,
        @Body orderOfferRemoveRequest: OrderOfferRemoveRequest
    ): OrderOfferRemoveResponse

    @POST("dravivia-mobile-api/orderoffers")
    @AUTHHEADER
    suspend fun getOrderOffers(
        @Body orderOfferRequest: OrderOfferRequest
    ): OrderOffersResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/redeemofferbyid")
    suspend fun redeemDistributedOfferById(
        @Body distributedOfferRedeemRequest: DistributedOfferRedeemRequest
    ): Response<ResponseBody>

    //Device Manager
    @AUTHHEADER
    @PUT("dravivia-mobile-api/devices/{token}")
    suspend fun registerFCM(
        @Path("token") token: String,
        @Body deviceRegisterRequest: DeviceRegisterRequest
    ): Response<ResponseBody>

    /**
     * Unregisters by a deviceId path segment, whereas registerFCM puts the token itself in the
     * path.
     */
    @AUTHHEADER
    @DELETE("dravivia-mobile-api/devices/{deviceId}")
    suspend fun unregisterFCM(
        @Path("deviceId") deviceId: String
    ): Response<ResponseBody>

    @AUTHHEADER
    @POST("dravivia-mobile-api/sendpushnotification")
    suspend fun sendPushNotification(
        @Body triggerPushRequest: TriggerPushRequest
    ): Response<ResponseBody>


    @AUTHHEADER
    @POST("dravivia-mobile-api/changedistributedofferstatus")
    suspend fun updateDistributedOfferStatus(
        @Body distributedOfferStatusUpdateRequest: DistributedOfferStatusUpdateRequest
    ): Response<ResponseBody>

    /**
     * The recaptcha header is nullable here, so passing null drops the header from the request.
     */
    @AUTHHEADER
    @POST("dravivia-mobile-api/purchase/ecard")
    suspend fun purchaseGiftCard(
        @Header("g-recaptcha-token") recaptchaToken: String?,
        @Body giftCardPurchaseRequest: GiftCardPurchaseRequest
    ): GiftCardResponse


    /**
     * Sends the same GiftCardPurchaseRequest as addValueToGiftCard but to the payment/prepare
     * path, and returns a GiftCardPreparePaymentResponse instead of a GiftCardResponse.
     */
    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/add-value/payment/prepare")
    suspend fun addValueToGiftCardWithStripe(
        @Header("g-recaptcha-token") recaptchaToken: String?,
        @Body giftCardPurchaseRequest: GiftCardPurchaseRequest
    ): GiftCardPreparePaymentResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/add-value")
    suspend fun addValueToGiftCard(
        @Header("g-recaptcha-token") recaptchaToken: String?,
        @Body giftCardPurchaseRequest: GiftCardPurchaseRequest
    ): GiftCardResponse

    /**
     * The fixed sourceType=MOBILE query is kept and cardIdentifier is appended; a null
     * cardIdentifier is omitted, leaving only sourceType.
     */
    @AUTHHEADER
    @GET("/dravivia-mobile-api/mygiftcard?sourceType=MOBILE")
    suspend fun getGiftCard(@Query("cardIdentifier") cardIdentifier: String?): GiftCardResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/paymentinstruments")
    suspend fun addExistingGiftCard(
        @Header("g-recaptcha-token") recaptchaToken: String?,
        @Body giftCardPurchaseRequest: GiftCardPurchaseRequest
    ): GiftCardResponse

    /**
     * As with add-value, purchase has a payment/prepare variant and a direct variant that share
     * one request type; here the recaptcha header is required.
     */
    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/purchase/payment/prepare")
    suspend fun purchaseGiftCardToSendFromStripe(
        @Header("g-recaptcha-token") recaptchaToken: String,
        @Body purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ): GiftCardPreparePaymentResponse

    @AUTHHEADER
    @POST("dravivia-mobile-api/giftcard/purchase")
    suspend fun purchaseGiftCardToSend(
        @Header("g-recaptcha-token") recaptchaToken: String,
        @Body purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ): PurchaseGiftCardToSendResponse


    /**
     * The fixed sortDirection=ASC merges with page and count, e.g. page 0 with count 10 gives
     * segments-by-customer?sortDirection=ASC&page=0&count=10.
     */
    @AUTHHEADER
    @GET("dravivia-mobile-api/segments/segments-by-customer?sortDirection=ASC")
    suspend fun getBadges(
        @Query("page") page: Int,
        @Query("count") count: Int
    ): BadgesResponse


    /**
     * Each map entry becomes a query parameter; the Response wrapper means the caller must check
     * the status before reading body(), which can be null on error.
     */
    @GET("/dravivia-mobile-api/cachedcatalogs/compressed")
    suspend fun getStoreMenu(
        @QueryMap params:  Map<String, String>
    ): Response<List<CatalogResponse>>

    /**
     * Decodes a bare JSON list of strings for the store given in the path.
     */
    @GET("/dravivia-mobile-api/items/outofstock/{storeId}")
    suspend fun getOutOfStock(
        @Path("storeId") storeId: String
    ):List<String>

    /**
     * userId goes in the path alongside the body, so the caller must supply it explicitly.
     */
    @AUTHHEADER
    @POST("dravivia-mobile-api/users/{userId}/orders/markimhere")
    suspend fun markImHere(@Path("userId") userId: String, @Body imHereRequest: ImHereRequest): ImHereResponse

}
