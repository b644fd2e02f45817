/*
 * Maps one page of past orders from JSON: each order as a full Order, plus the paging data
 * returned with them.
 */
package com.dravivia.sdk.data.jackson.order;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of the user's past orders.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderHistoryResponse {
    /**
     * Null rather than empty when the JSON has no orders property.
     */
    private List<Order> orders;
    private Paging paging;

    public OrderHistoryResponse() {
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
