package com.ce.sdk.util;

import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.dravivia.sdk.network.DraviviaExceptionInterceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * Turns every 4xx/5xx reply into a {@link DraviviaRestClientException}, read the same way as on
 * the Retrofit stack: body statusCode, errorMessage, errorDescription (or error,
 * error_description), falling back to the dravivia-code header and the HTTP status.
 */
public class CustomResponseErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        throw DraviviaExceptionInterceptor.Companion.toException(response.getRawStatusCode(), response.getStatusText(),
                new String(getResponseBody(response), StandardCharsets.UTF_8), response.getHeaders().getFirst("dravivia-code"));
    }
}
