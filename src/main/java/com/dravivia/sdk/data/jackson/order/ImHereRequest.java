package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Tells the store that the user has arrived for their open orders.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImHereRequest {
    private String userId;

    public ImHereRequest() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
