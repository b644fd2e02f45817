package com.dravivia.sdk.exceptions;

/**
 * An error reply from the server, with the value of its {@code dravivia-code} header
 * (e.g. {@code invalid_grant} for a refresh token that is no longer valid).
 */
public class DraviviaRestClientException extends DraviviaException {

    private final String draviviaCode;

    public DraviviaRestClientException(int statusCode, String errorMessage, String errorDescription, String draviviaCode) {
        super(statusCode, errorMessage, errorDescription);
        this.draviviaCode = draviviaCode;
    }

    public String getDraviviaCode() {
        return draviviaCode;
    }
}
