package com.ce.sdk.services.scantopay;

import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link ScanToPayService#getScanToPayCards()}, delivered on the main thread.
 */
public interface ScanToPayListener {
    void onScanToPayCardsSuccess(ScanToPayCardListResponse response);

    void onScanToPayCardsError(DraviviaException e);
}
