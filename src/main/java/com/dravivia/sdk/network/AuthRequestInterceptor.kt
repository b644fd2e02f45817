/*
 * Adds client authentication headers to the token requests only. It decides for each call by
 * looking at the Retrofit method behind it.
 */
package com.dravivia.sdk.network

import com.dravivia.sdk.configs.Constants
import com.dravivia.sdk.configs.SDKContext

import java.io.IOException

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

import retrofit2.Invocation

/**
 * Gives calls of [AUTHREQUESTHEADER] methods (the OAuth token requests) the client's Basic
 * credential (client id, empty secret) and the form content type.
 */
class AuthRequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Retrofit tags each request with the Invocation of its interface method. A request
        // without that tag has a null method and passes through unchanged.
        val method = request.tag(Invocation::class.java)?.method()
        if (method == null || !method.isAnnotationPresent(AUTHREQUESTHEADER::class.java)) {
            return chain.proceed(request)
        }
        // header replaces any value already set, so these three override headers declared on the
        // method. The client id is read from SDKContext on every call.
        return chain.proceed(
            request.newBuilder()
                .header(Constants.KEY_REQUEST_HEADER_AUTHORIZATION, Credentials.basic(SDKContext.getContextInstance().clientId, ""))
                .header(Constants.KEY_REQUEST_HEADER_CONTENT_TYPE, Constants.VALUE_REQUEST_HEADER_CONTENT_TYPE_URL_ENCODED)
                .header(Constants.KEY_REQUEST_HEADER_ACCEPT, Constants.VALUE_REQUEST_HEADER_ACCEPT_JSON)
                .build()
        )
    }
}
