/*
 * Builds Spring RestTemplate instances that send requests through an OkHttp client using a
 * TLSSocketFactory, the platform default X509 trust manager and basic HTTP logging. The two
 * unauthenticated builders create a fresh template on each call with the same converters, error
 * handler and CommonInterceptor, and differ only in time-out. The authenticated builder creates
 * one template, caches it in a static field and returns that same template on every later call.
 * Its extra interceptor attaches a bearer token from SDKContext and broadcasts an auth-error
 * intent on 401 responses, which needs the Context passed to setContext.
 */
package com.ce.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravivia.sdk.configs.SDKContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {

    private static final String TAG = RestTemplateFactory.class.getSimpleName();
    /**
     * Action of the local broadcast sent when an authenticated request gets a 401; receivers must
     * register for this exact string.
     */
    public static final String BROADCAST_ACTION_AUTH_ERROR = "boradcast_key_auth_error";

    /**
     * Stays null until the first getAuthRestTemplate call and is then reused, so the app version
     * baked into its CommonInterceptor is the one current at that first call.
     */
    private static RestTemplate REST_TEMPLATE;//Singleton
    /**
     * Context used for LocalBroadcastManager on the 401 path; set only through setContext.
     */
    private static Context context;

    /**
     * For those end points which doesn't required auth token.
     */
    public static RestTemplate getRestTemplateForUnAuthEndPoints() {
        // A new template is built on each call, so callers share no converter or interceptor
        // state; time-outs are fixed at 60000 ms, that is 60 seconds.
        RestTemplate template = new RestTemplate();
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        // Spring tries converters in list order, so String bodies and results go through this
        // UTF-8 converter rather than the Jackson one.
        converters.add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
        converters.add(new FormHttpMessageConverter());
        converters.add(new MappingJackson2HttpMessageConverter());
        converters.add(new BitMapMessageConverter());
        template.setMessageConverters(converters);


        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs the request and response lines, not headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Either helper may return null when its setup throws one of the exceptions it catches and
        // logs.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
                .newBuilder()
                .sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        OkHttp3ClientHttpRequestFactory requestFactory = new OkHttp3ClientHttpRequestFactory(okHttpClient);
        requestFactory.setConnectTimeout(60000);
        requestFactory.setReadTimeout(60000);
        requestFactory.setWriteTimeout(60000);

        template.setRequestFactory(requestFactory);
        template.setErrorHandler(new CustomResponseErrorHandler());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        // The version is read here once, so the user agent of this template keeps the version
        // current at build time.
        interceptors.add(new CommonInterceptor(SDKContext.getContextInstance().getApplicationVersion()));
        template.setInterceptors(interceptors);

        return template;
    }

    /**
     * Rest template without auth token, using the given time-out.
     *
     * @param timeOut connect, read and write time-out in milliseconds
     */
    public static RestTemplate getRestTemplateForUnAuthEndPoints(int timeOut) {
        // Same setup as the no-argument builder, but timeOut applies to connect, read and write
        // alike; for example 30000 gives 30 seconds for each.
        RestTemplate template = new RestTemplate();
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
        converters.add(new FormHttpMessageConverter());
        converters.add(new MappingJackson2HttpMessageConverter());
        converters.add(new BitMapMessageConverter());
        template.setMessageConverters(converters);


        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
                .newBuilder()
                .sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        OkHttp3ClientHttpRequestFactory requestFactory = new OkHttp3ClientHttpRequestFactory(okHttpClient);
        requestFactory.setConnectTimeout(timeOut);
        requestFactory.setReadTimeout(timeOut);
        requestFactory.setWriteTimeout(timeOut);

        template.setRequestFactory(requestFactory);
        template.setErrorHandler(new CustomResponseErrorHandler());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new CommonInterceptor(SDKContext.getContextInstance().getApplicationVersion()));
        template.setInterceptors(interceptors);

        return template;
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trusted certificates, and
     * OkHttp takes this manager together with the custom socket factory. Only a single X509
     * manager is accepted; any other result throws IllegalStateException, which is not caught
     * here, while algorithm and keystore errors are logged and yield null.
     */
    private static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                return (X509TrustManager) trustManagers[0];
            } else {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "[getTrustManager]Key Management Exception: " + e.getMessage());
            e.printStackTrace();
        } catch (KeyStoreException e) {
            Log.d(TAG, "[getTrustManager]No Such Algorithm Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null, after logging, when the TLSSocketFactory constructor throws a key-management
     * or algorithm exception.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        try {
            return new TLSSocketFactory();
        } catch (KeyManagementException e) {
            Log.d(TAG, "[getSSLSocketFactory]Key Management Exception: " + e);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "[getSSLSocketFactory]No Such Algorithm Exception: " + e);
        }
        return null;
    }

    /**
     * For those end points which required auth token.
     */
    public static synchronized RestTemplate getAuthRestTemplate() {
        // The method is synchronized, so callers arriving together on the first call still get one
        // shared template.
        if (null != REST_TEMPLATE) {
            return REST_TEMPLATE;
        }

        RestTemplate template = new RestTemplate();
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
        converters.add(new FormHttpMessageConverter());
        converters.add(new MappingJackson2HttpMessageConverter());
        converters.add(new BitMapMessageConverter());
        template.setMessageConverters(converters);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
                .newBuilder()
                .sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        OkHttp3ClientHttpRequestFactory requestFactory = new OkHttp3ClientHttpRequestFactory(okHttpClient);
        requestFactory.setConnectTimeout(60000);
        requestFactory.setReadTimeout(60000);
        requestFactory.setWriteTimeout(60000);

        template.setRequestFactory(requestFactory);
        template.setErrorHandler(new CustomResponseErrorHandler());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();

        // Spring calls interceptors in list order, so this one runs before CommonInterceptor on
        // the way out and, being outermost, receives the final response last.
        interceptors.add(new ClientHttpRequestInterceptor() {
            @Override
            public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {
                // The token is read from SDKContext on each request, so a new token applies
                // without rebuilding the cached template; matching is by substring of the full
                // URI, so any URI containing /stores anywhere gets no token.
                if ((null != SDKContext.getContextInstance().getAccessToken()) &&
                        !httpRequest.getURI().toString().contains("oauth/token") &&
                        !httpRequest.getURI().toString().contains("/stores") &&
                        !httpRequest.getURI().toString().contains("/appcompatibility") &&
                        !httpRequest.getURI().toString().contains("/locations")) {
                    // add appends rather than replaces, so a request that already carries an
                    // Authorization header ends up with two values.
                    httpRequest.getHeaders().add("Authorization", "Bearer " + SDKContext.getContextInstance().getAccessToken());
                }
                final ClientHttpResponse clientHttpResponse = clientHttpRequestExecution.execute(httpRequest, bytes);
                // A 401 from any URI except the token and password-update paths triggers the
                // broadcast; the response itself is still returned to the caller unchanged.
                if (clientHttpResponse.getStatusCode().value() == 401 &&
                        !httpRequest.getURI().toString().contains("oauth/token")
                        && !httpRequest.getURI().toString().contains("useraccounts/updatepassword")) {
                    Intent intent = new Intent().setAction(RestTemplateFactory.BROADCAST_ACTION_AUTH_ERROR);
                    // Depends on setContext having been called; the intent reaches only receivers
                    // registered with LocalBroadcastManager in this process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                return clientHttpResponse;
            }
        });
        interceptors.add(new CommonInterceptor(SDKContext.getContextInstance().getApplicationVersion()));
        // Cached before its interceptors are set, but the field is private and read only inside
        // this synchronized method, so no caller can get the template before setup finishes.
        REST_TEMPLATE = template;
        template.setInterceptors(interceptors);
        return template;
    }

    /**
     * Must be called before an authenticated request can return 401, since the broadcast uses this
     * Context.
     */
    public static void setContext(Context context) {
        RestTemplateFactory.context = context;
    }
}
