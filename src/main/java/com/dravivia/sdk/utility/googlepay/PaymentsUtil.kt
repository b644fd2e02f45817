package com.dravivia.sdk.utility.googlepay

import android.content.Context
import com.ce.android.base.app.activity.AppEnvActivity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Builds the Google Pay API (version 2.0) requests for card payments that the payment gateway
 * tokenizes, and the client that sends them.
 */
object PaymentsUtil {

    private val allowedCardNetworks = listOf("AMEX", "DISCOVER", "MASTERCARD", "VISA")
    private val allowedCardAuthMethods = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")

    private var gatewayTokenizationSpecification = JSONObject()

    /**
     * Sets the gateway that tokenizes the card ([tokenName], Google Pay's "gateway") and the
     * merchant's id at that gateway.
     */
    fun setPaymentGateWayTokenizedParameters(tokenName: String, gatewayMerchantId: String) {
        gatewayTokenizationSpecification = JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", JSONObject().put("gateway", tokenName).put("gatewayMerchantId", gatewayMerchantId))
    }

    /** Production Google Pay for the production app environment, the test one otherwise. */
    fun createPaymentsClient(context: Context, appEnvironment: String): PaymentsClient {
        val environment = if (appEnvironment.equals(AppEnvActivity.ENV_PROD, ignoreCase = true)) {
            WalletConstants.ENVIRONMENT_PRODUCTION
        } else {
            WalletConstants.ENVIRONMENT_TEST
        }
        return Wallet.getPaymentsClient(context, Wallet.WalletOptions.Builder().setEnvironment(environment).build())
    }

    /** Asks whether the user can pay by card through Google Pay; null if the JSON cannot be built. */
    fun isReadyToPayRequest(): JSONObject? = try {
        baseRequest().put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
    } catch (e: JSONException) {
        null
    }

    /** The payment sheet for [priceCents] US cents; null if the JSON cannot be built. */
    fun getPaymentDataRequest(priceCents: Long): JSONObject? = try {
        baseRequest()
            .put(
                "allowedPaymentMethods",
                JSONArray().put(baseCardPaymentMethod().put("tokenizationSpecification", gatewayTokenizationSpecification))
            )
            .put(
                "transactionInfo", JSONObject()
                    .put("totalPrice", BigDecimal.valueOf(priceCents, 2).toPlainString())
                    .put("totalPriceStatus", "FINAL")
                    .put("countryCode", "US")
                    .put("currencyCode", "USD")
            )
    } catch (e: JSONException) {
        null
    }

    private fun baseRequest() = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    private fun baseCardPaymentMethod() = JSONObject()
        .put("type", "CARD")
        .put(
            "parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray(allowedCardAuthMethods))
                .put("allowedCardNetworks", JSONArray(allowedCardNetworks))
        )
}
