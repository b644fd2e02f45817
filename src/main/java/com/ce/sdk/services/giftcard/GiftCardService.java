package com.ce.sdk.services.giftcard;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that fetches the signed-in user's gift card.
 */
public class GiftCardService extends BaseService {

    private GiftCardListener giftCardListener;

    public void setGiftCardListener(GiftCardListener giftCardListener) {
        this.giftCardListener = giftCardListener;
    }

    /**
     * @param cardIdentifier card number or payment instrument id; null asks for the default card
     */
    public void getMyGiftCard(String cardIdentifier) throws DraviviaException {
        execute(() -> RestTemplateFactory.getAuthRestTemplate().getForObject(url(Constants.GIFT_CARD_URL) + "{cardIdentifier}", GiftCardResponse.class,
                cardIdentifier == null ? "" : cardIdentifier), response -> {
            if (giftCardListener != null) giftCardListener.onGiftCardSuccess(response);
        }, e -> {
            if (giftCardListener != null) giftCardListener.onGiftCardError(e);
        });
    }
}
