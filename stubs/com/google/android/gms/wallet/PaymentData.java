// Stands in for com.google.android.gms.wallet.PaymentData of play-services-wallet (Google Pay),
// which is not served here. The stand-in PaymentsClient never produces one.
package com.google.android.gms.wallet;

public final class PaymentData {

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /** The payment result in Google Pay's JSON form. */
    public String toJson() {
        return json;
    }
}
