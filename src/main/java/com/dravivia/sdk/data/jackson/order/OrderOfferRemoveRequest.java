/*
 * Request body with a single key, offerId, named by its getter; Jackson writes whatever string the
 * caller set.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Removes an applied offer from an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRemoveRequest {
    private String offerId;

    public OrderOfferRemoveRequest() {
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
}
