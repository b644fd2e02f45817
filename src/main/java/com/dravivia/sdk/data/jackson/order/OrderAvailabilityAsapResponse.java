/*
 * Maps the answer to an as-soon-as-possible availability check, read from JSON by Jackson with
 * unknown properties skipped.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Whether ASAP is available, and the time the store expects to fulfil the order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityAsapResponse {
    /**
     * Reads as false when the JSON leaves it out, so a missing flag looks the same as no
     * availability.
     */
    private boolean asapAvailable;
    private String estimatedFulfillTime;

    public OrderAvailabilityAsapResponse() {
    }

    public boolean isAsapAvailable() {
        return asapAvailable;
    }

    public void setAsapAvailable(boolean asapAvailable) {
        this.asapAvailable = asapAvailable;
    }

    public String getEstimatedFulfillTime() {
        return estimatedFulfillTime;
    }

    public void setEstimatedFulfillTime(String estimatedFulfillTime) {
        this.estimatedFulfillTime = estimatedFulfillTime;
    }
}
