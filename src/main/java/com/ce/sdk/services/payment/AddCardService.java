/*
 * Saves a card's settings with a JSON PUT to the authenticated credit-card endpoint, addressed by
 * the card's payment instrument id, and reports the result to an optional listener. A reCAPTCHA
 * token is added as a header when one is given.
 */
package com.ce.sdk.services.payment;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.data.jackson.payment.CreditCard;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Bound service that saves a payment card's settings (nickname, default flag) on its payment
 * instrument.
 */
public class AddCardService extends BaseService {

    private AddCardListener addCardListener;

    public void setAddCardListener(AddCardListener addCardListener) {
        this.addCardListener = addCardListener;
    }

    /**
     * @param captchaToken reCAPTCHA token, or null to send none
     */
    public void addCard(CreditCard creditCard, String captchaToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // With no token the header is left out entirely rather than sent empty.
        if (captchaToken != null) {
            headers.set(Constants.HEADER_RECAPTCHA_TOKEN, captchaToken);
        }
        // The card is both the JSON body and, through its payment instrument id, the URI variable;
        // RemoveCardService uses the same URL template with DELETE.
        execute(() -> RestTemplateFactory.getAuthRestTemplate().exchange(url(Constants.CREDIT_CARD_ACTIONS_URL), HttpMethod.PUT,
                new HttpEntity<>(creditCard, headers), Void.class, creditCard.getPaymentInstrumentId()), response -> {
            // The reply has no body (Void), so success is reported as a constant true.
            if (addCardListener != null) addCardListener.onAddCardSuccess(true);
        }, e -> {
            if (addCardListener != null) addCardListener.onAddCardError(e);
        });
    }
}
