/*
 * Same shape as the apply response: Jackson fills orderTotal as an OrderTotal bean and skips
 * unknown keys.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The order total and discounts after an offer was removed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRemoveResponse {
    private OrderTotal orderTotal;
    /**
     * Untyped list; Jackson gives each JSON object as a Map and each scalar as its boxed Java
     * value, so callers must cast.
     */
    private List<Object> orderDiscounts;

    public OrderOfferRemoveResponse() {
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public List<Object> getOrderDiscounts() {
        return orderDiscounts;
    }

    public void setOrderDiscounts(List<Object> orderDiscounts) {
        this.orderDiscounts = orderDiscounts;
    }
}
