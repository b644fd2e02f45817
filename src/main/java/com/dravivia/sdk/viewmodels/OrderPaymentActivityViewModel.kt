package com.dravivia.sdk.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.dravivia.sdk.utility.googlepay.PaymentsUtil

class OrderPaymentActivityViewModel(application: Application) : AndroidViewModel(application) {

    val myApplication = application
    private lateinit var paymentsClient: PaymentsClient

    private val _canUseGooglePay = MutableLiveData<Boolean>()
    val canUseGooglePay: LiveData<Boolean>
        get() = _canUseGooglePay

    /**
     * Determines whether the user can pay with Google Pay and publishes the result to
     * [canUseGooglePay].
     */
    fun fetchCanUseGooglePay(
        tokenName: String,
        gatewayMerchantId: String,
        appEnvironment: String
    ) {
        // Rebuilds the client and gateway parameters on every call, so a changed environment or
        // merchant takes effect. This must run first because paymentsClient is lateinit and is
        // used below.
        setUpPaymentClient(tokenName, gatewayMerchantId, appEnvironment)

        val isReadyToPayJson = PaymentsUtil.isReadyToPayRequest()
        // Publish false instead of returning silently, so observers always get an answer.
        if (isReadyToPayJson == null) {
            _canUseGooglePay.value = false
            return
        }

        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        val task = paymentsClient.isReadyToPay(request)
        // The listener is added without an executor, so it runs on the main thread and setting
        // value directly is allowed.
        task.addOnCompleteListener { completedTask ->
            if (completedTask.isSuccessful) {
                _canUseGooglePay.value = completedTask.result
            } else {
                // A failed check is treated as "cannot use Google Pay", not as an error for the
                // caller.
                Log.w("isReadyToPay failed", completedTask.exception)
                _canUseGooglePay.value = false
            }
        }
    }

    /**
     * Creates a Google Pay API task that starts the load payment data flow.
     *
     * @param priceCents Price in cents.
     * @return a Google Pay API task, or null if no payment data request could be built
     */
    fun getLoadPaymentDataTask(
        tokenName: String,
        gatewayMerchantId: String,
        priceCents: Long, appEnvironment: String
    ): Task<PaymentData>? {
        setUpPaymentClient(tokenName, gatewayMerchantId, appEnvironment)
        // Null goes back to the caller, which must handle a missing task. No flow is started.
        val paymentDataRequest = PaymentsUtil.getPaymentDataRequest(priceCents) ?: return null
        val request = PaymentDataRequest.fromJson(paymentDataRequest.toString())

        return paymentsClient.loadPaymentData(request)
    }

    /**
     * Both public entry points call this before building any request. The tokenization parameters
     * are set on PaymentsUtil before the client is created.
     */
    private fun setUpPaymentClient(
        tokenName: String,
        gatewayMerchantId: String,
        appEnvironment: String
    ) {
        PaymentsUtil.setPaymentGateWayTokenizedParameters(tokenName, gatewayMerchantId)
        paymentsClient = PaymentsUtil.createPaymentsClient(myApplication, appEnvironment)
    }
}
