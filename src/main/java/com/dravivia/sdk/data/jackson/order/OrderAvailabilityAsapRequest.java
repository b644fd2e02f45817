package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Asks whether a store can fulfil an order as soon as possible at localDateTime
 * (yyyy-MM-dd'T'HH:mm:ss).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityAsapRequest {
    private String orderType;
    private String localDateTime;

    public OrderAvailabilityAsapRequest() {
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getLocalDateTime() {
        return localDateTime;
    }

    public void setLocalDateTime(String localDateTime) {
        this.localDateTime = localDateTime;
    }
}
