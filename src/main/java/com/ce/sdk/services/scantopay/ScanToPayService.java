/*
 * Fetches the signed-in user's scan-to-pay card list with an authenticated GET and passes the
 * parsed reply to an optional listener.
 */
package com.ce.sdk.services.scantopay;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse;

/**
 * Bound service that fetches the signed-in user's cards, each with a fresh scan-to-pay token.
 */
public class ScanToPayService extends BaseService {

    private ScanToPayListener scanToPayListener;

    public void setScanToPayListener(ScanToPayListener scanToPayListener) {
        this.scanToPayListener = scanToPayListener;
    }

    public void getScanToPayCards() {
        // The URL takes no URI variables; the template's message converters map the reply body
        // straight into ScanToPayCardListResponse.
        execute(() -> RestTemplateFactory.getAuthRestTemplate().getForObject(url(Constants.GET_SCAN_TO_PAY_LIST_URL),
                ScanToPayCardListResponse.class), response -> {
            if (scanToPayListener != null) scanToPayListener.onScanToPayCardsSuccess(response);
        }, e -> {
            if (scanToPayListener != null) scanToPayListener.onScanToPayCardsError(e);
        });
    }
}
