package com.ce.sdk.services.payment;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link AddCardService#addCard}, delivered on the main thread.
 */
public interface AddCardListener {
    void onAddCardSuccess(Boolean success);

    void onAddCardError(DraviviaException error);
}
