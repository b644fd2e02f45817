/*
 * Sends an authenticated DELETE for one payment instrument id and tells an optional listener
 * whether it succeeded.
 */
package com.ce.sdk.services.payment;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;

import org.springframework.http.HttpMethod;

/**
 * Bound service that removes a payment instrument from the signed-in user's wallet.
 */
public class RemoveCardService extends BaseService {

    private RemoveCardListener removeCardListener;

    public void setRemoveCardListener(RemoveCardListener removeCardListener) {
        this.removeCardListener = removeCardListener;
    }

    public void removeCard(String paymentInstrumentId) {
        // A null entity sends no body or extra headers; the id fills the URI variable of the
        // template AddCardService uses with PUT.
        execute(() -> RestTemplateFactory.getAuthRestTemplate().exchange(url(Constants.CREDIT_CARD_ACTIONS_URL), HttpMethod.DELETE,
                null, Void.class, paymentInstrumentId), response -> {
            // No response data is passed on; the callback only signals completion.
            if (removeCardListener != null) removeCardListener.onRemoveCardSuccess();
        }, e -> {
            if (removeCardListener != null) removeCardListener.onRemoveCardError(e);
        });
    }
}
