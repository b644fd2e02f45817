package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to an "I'm here" call; message is shown to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImHereResponse {
    private String message;

    public ImHereResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
