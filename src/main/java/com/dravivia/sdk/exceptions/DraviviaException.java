package com.dravivia.sdk.exceptions;

import android.content.Context;

import java.io.IOException;

/**
 * A failed call as the screens see it: the HTTP status (or a client code such as 1008 for an
 * expired session), the server's error code and the text meant for the user.
 */
public class DraviviaException extends IOException {

    private final int statusCode;
    private final String errorMessage;
    private final String errorDescription;

    public DraviviaException(int statusCode, String errorMessage, String errorDescription) {
        super(errorDescription);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.errorDescription = errorDescription;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * The same text as {@link #getErrorDescription()}: the server already words it in the
     * language the app asked for.
     */
    public String getErrorDescription(Context context) {
        return errorDescription;
    }
}
