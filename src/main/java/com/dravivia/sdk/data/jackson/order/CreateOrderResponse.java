package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to creating an order; a null orderId means the order was not created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateOrderResponse {
    private String orderId;

    public CreateOrderResponse() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
