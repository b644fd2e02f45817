/*
 * Adds fixed device, app and client headers to each outgoing Spring RestTemplate request, replaces
 * the user agent and removes accept-charset before passing the request down the chain.
 */
package com.ce.sdk.util;

import android.os.Build;

import com.dravivia.sdk.configs.SDKContext;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class CommonInterceptor implements ClientHttpRequestInterceptor {
    private String applicationVersion;
    private String overrideUserAgentValue;

    public CommonInterceptor(String applicationVersion) {
        this.applicationVersion = applicationVersion;
        // Built once per instance: an app name Shop and version 2.1 give Shop/2.1(Android), with
        // no space before the bracket.
        overrideUserAgentValue = SDKContext.getContextInstance().getAppName() + "/"
                + applicationVersion + "(Android)";
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {

        // set replaces any value already present, so each of these headers ends up with only the
        // value given here.
        httpRequest.getHeaders().set("inc-device", "Android");
        httpRequest.getHeaders().set("inc-device-osversion", String.valueOf(Build.VERSION.SDK_INT));
        httpRequest.getHeaders().set("inc-app-version", applicationVersion);
        // Client and device ids are read from SDKContext on every request, not stored in the
        // interceptor.
        httpRequest.getHeaders().set("CLIENTID", SDKContext.getContextInstance().getClientId());
        httpRequest.getHeaders().set("inc-device-model", Build.MODEL);
        httpRequest.getHeaders().set("inc-device-id", SDKContext.getContextInstance().getDeviceId());
        //overriding user agent for okhttp client
        httpRequest.getHeaders().set("user-agent", overrideUserAgentValue);
        httpRequest.getHeaders().remove("accept-charset");
        // Hands the modified request and the unchanged body to the next interceptor or to the
        // transport.
        return clientHttpRequestExecution.execute(httpRequest, bytes);
    }
}
