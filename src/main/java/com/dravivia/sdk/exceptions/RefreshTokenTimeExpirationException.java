package com.dravivia.sdk.exceptions;

import java.io.IOException;

/**
 * The session is over: the server rejected the refresh token ({@code dravivia-code: invalid_grant}).
 */
public class RefreshTokenTimeExpirationException extends IOException {

    public RefreshTokenTimeExpirationException() {
        super("Refresh token expired");
    }
}
