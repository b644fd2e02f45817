/*
 * Jackson fills applicableOffers with one OrderOffer per array element. If the reply has no such
 * key the setter is never called and the getter returns null, not an empty list.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The user's offers that apply to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffersResponse {
    private List<OrderOffer> applicableOffers;

    public OrderOffersResponse() {
    }

    public List<OrderOffer> getApplicableOffers() {
        return applicableOffers;
    }

    public void setApplicableOffers(List<OrderOffer> applicableOffers) {
        this.applicableOffers = applicableOffers;
    }
}
