package com.ce.sdk.services.giftcard;

import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of {@link GiftCardService#getMyGiftCard(String)}, delivered on the main thread.
 */
public interface GiftCardListener {
    /** @param giftCardResponse the card; its cardIdentifier is null when the user has none */
    void onGiftCardSuccess(GiftCardResponse giftCardResponse);

    void onGiftCardError(DraviviaException e);
}
