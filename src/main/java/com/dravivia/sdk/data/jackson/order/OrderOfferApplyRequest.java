/*
 * Request body built by the caller and written to JSON by Jackson through its getters, one key per
 * getter. The class neither parses nor checks anything: the coordinates and the local time go out
 * as the strings the caller set, so their format is up to the caller.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Applies an offer to an order. Guests send no distributedOfferId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferApplyRequest {
    private String distributedOfferId;
    private String offerId;
    /**
     * Kept as text rather than a number, so no rounding or locale formatting happens here; for
     * example "40.7128" goes out exactly as given.
     */
    private String latitude;
    private String longitude;
    private String localDateTime;
    private String orderOptionType;

    public OrderOfferApplyRequest() {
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocalDateTime() {
        return localDateTime;
    }

    public void setLocalDateTime(String localDateTime) {
        this.localDateTime = localDateTime;
    }

    public String getOrderOptionType() {
        return orderOptionType;
    }

    public void setOrderOptionType(String orderOptionType) {
        this.orderOptionType = orderOptionType;
    }
}
