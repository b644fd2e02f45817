// Stands in for com.google.android.gms.wallet.PaymentDataRequest of play-services-wallet
// (Google Pay), which is not served here: it only keeps the request JSON.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {

    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }
}
