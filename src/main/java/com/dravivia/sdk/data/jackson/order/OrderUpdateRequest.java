/*
 * Request body wrapping the update operations. Jackson writes the list as a JSON array in the
 * list's iteration order, so the caller's order is the order sent.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Changes to apply to an order, in order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderUpdateRequest {
    private List<OrderUpdateItem> orderUpdateItems;

    public OrderUpdateRequest() {
    }

    public List<OrderUpdateItem> getOrderUpdateItems() {
        return orderUpdateItems;
    }

    public void setOrderUpdateItems(List<OrderUpdateItem> orderUpdateItems) {
        this.orderUpdateItems = orderUpdateItems;
    }
}
