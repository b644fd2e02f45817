// Stands in for com.google.android.gms.wallet.IsReadyToPayRequest of play-services-wallet
// (Google Pay), which is not served here: it only keeps the request JSON.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {

    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
