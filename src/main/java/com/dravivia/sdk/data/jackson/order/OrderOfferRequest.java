/*
 * Request body naming the order, the location and the order type as plain strings. Jackson writes
 * one key per getter, and nothing here checks that the values are set or belong together.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Asks which of the user's offers apply to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRequest {
    private String orderId;
    private String locationId;
    private String orderType;

    public OrderOfferRequest() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
