package com.ce.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.ce.sdk.util.LocalBinder;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.NewSDKContext;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Base of the SDK's bound services: hands out a {@link LocalBinder}, runs each REST call on a
 * worker thread and delivers its result or its {@link DraviviaException} on the main thread.
 */
public abstract class BaseService extends Service {

    private static final String TOKEN_URL = "/dravivia-mobile-api/oauth/token";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder<>(this);

    /** A blocking REST call. */
    protected interface Call<T> {
        T call() throws Exception;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Runs the call off the main thread; the callbacks run on the main thread, so they see the
     * listener that is set when the result arrives.
     */
    protected <T> void execute(Call<T> call, Consumer<T> onSuccess, Consumer<DraviviaException> onError) {
        EXECUTOR.execute(() -> {
            try {
                T result = call.call();
                mainHandler.post(() -> onSuccess.accept(result));
            } catch (Exception e) {
                DraviviaException exception = toDraviviaException(e);
                mainHandler.post(() -> onError.accept(exception));
            }
        });
    }

    /**
     * Full URL of a Constants template: "/dravivia-…" templates start at the host root of the
     * base URL, the others are appended to the base URL.
     */
    protected static String url(String template) {
        String base = NewSDKContext.Companion.getBaseUrl();
        if (template.startsWith("/dravivia-")) {
            URI uri = URI.create(base);
            base = uri.getScheme() + "://" + uri.getRawAuthority();
        }
        return base.replaceAll("/+$", "") + template;
    }

    protected SharedPreferences preferences() {
        return getSharedPreferences(Constants.MY_PREF, MODE_PRIVATE);
    }

    /**
     * Posts an OAuth token form (values already encoded) with the client's Basic credential and,
     * when given, the reCAPTCHA token.
     */
    protected static AuthenticationResponse requestToken(String form, String captchaToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(Constants.KEY_REQUEST_HEADER_CONTENT_TYPE, Constants.VALUE_REQUEST_HEADER_CONTENT_TYPE_URL_ENCODED);
        headers.set(Constants.KEY_REQUEST_HEADER_ACCEPT, Constants.VALUE_REQUEST_HEADER_ACCEPT_JSON);
        headers.set(Constants.KEY_REQUEST_HEADER_AUTHORIZATION, Constants.KEY_REQUEST_HEADER_AUTHORIZATION_TOKEN_TYPE_BASIC + " "
                + Base64.encodeToString((SDKContext.getContextInstance().getClientId() + ":").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        if (captchaToken != null) {
            headers.set(Constants.HEADER_RECAPTCHA_TOKEN, captchaToken);
        }
        return RestTemplateFactory.getRestTemplateForUnAuthEndPoints().exchange(url(TOKEN_URL), HttpMethod.POST,
                new HttpEntity<>(form, headers), AuthenticationResponse.class).getBody();
    }

    /** Form-encodes one value. */
    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The handler's exception as is (RestTemplate may wrap it); other I/O failures become
     * "Exception Occurred." with the failure as description, anything else "Error".
     */
    private static DraviviaException toDraviviaException(Exception e) {
        IOException io = null;
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof DraviviaException) {
                return (DraviviaException) t;
            }
            if (io == null && t instanceof IOException) {
                io = (IOException) t;
            }
        }
        if (io != null) {
            return new DraviviaException(0, "Exception Occurred.", io.toString());
        }
        return new DraviviaException(0, "Error", e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
