package com.dravivia.sdk.exceptions;

import java.io.IOException;

/**
 * Getting a new access token failed for a reason other than an expired refresh token.
 */
public class TokenRefreshException extends IOException {

    public TokenRefreshException() {
        super("Access token refresh failed");
    }
}
