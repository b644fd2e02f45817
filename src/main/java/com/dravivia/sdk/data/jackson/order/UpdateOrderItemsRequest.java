package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * New quantity, options and instructions of items already in an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateOrderItemsRequest {
    private List<AddOrderItemRequest> orderItems;

    public UpdateOrderItemsRequest() {
    }

    public List<AddOrderItemRequest> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<AddOrderItemRequest> orderItems) {
        this.orderItems = orderItems;
    }
}
