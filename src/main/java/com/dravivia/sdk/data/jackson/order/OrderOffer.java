/*
 * Plain Jackson bean with three string fields, filled through the setters when a response is read.
 * Its JSON keys come from the getter names, so renaming a getter changes the key it binds to.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An offer of the user that applies to the current order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffer {
    private String distributedOfferId;
    private String offerId;
    private String title;

    public OrderOffer() {
    }

    public String getDistributedOfferId() {
        return distributedOfferId;
    }

    public void setDistributedOfferId(String distributedOfferId) {
        this.distributedOfferId = distributedOfferId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
