// Stands in for com.google.android.gms.wallet.PaymentsClient of play-services-wallet (Google Pay),
// which is not served here: Google Pay is never ready on this device and no payment is ever made.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    PaymentsClient() {
    }

    /** Always answers false: Google Pay is not available. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    /** Always ends cancelled: no payment data is ever returned. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forCanceled();
    }
}
