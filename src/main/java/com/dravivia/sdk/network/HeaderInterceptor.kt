/*
 * An OkHttp interceptor that adds a fixed set of device, app and client headers to each request
 * passing through it and removes accept-charset, then hands the rebuilt request down the chain.
 */
package com.dravivia.sdk.network

import android.os.Build

import com.dravivia.sdk.NewSDKContext

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val deviceModel = Build.MODEL
        val applicationVersion = NewSDKContext.getApplicationVersion()

        // addHeader appends rather than replaces, so a header the request already carries stays
        // alongside; the user-agent joins name and version, e.g. app Foo at 2.1 gives
        // Foo/2.1(Android).
        val headerBuilder: Request.Builder =
            original.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("inc-device", "Android")
                .addHeader("inc-device-osversion", Build.VERSION.SDK_INT.toString())
                .addHeader("inc-app-version", applicationVersion)
                .addHeader("CLIENTID", NewSDKContext.getClientId())
                .addHeader("inc-device-model", deviceModel)
                .addHeader("inc-device-id", NewSDKContext.getDeviceID())
                .addHeader("user-agent", NewSDKContext.getAppName()+"/" + applicationVersion + "(Android)")
                .removeHeader("accept-charset")

        val request: Request = headerBuilder.build()
        return chain.proceed(request)
    }

}
