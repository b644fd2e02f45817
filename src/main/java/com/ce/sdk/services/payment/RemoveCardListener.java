package com.ce.sdk.services.payment;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link RemoveCardService#removeCard(String)}, delivered on the main thread.
 */
public interface RemoveCardListener {
    void onRemoveCardSuccess();

    void onRemoveCardError(DraviviaException error);
}
