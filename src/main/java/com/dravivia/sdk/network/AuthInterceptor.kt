package com.dravivia.sdk.network

import android.content.SharedPreferences

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

import retrofit2.Invocation

/**
 * Adds `Authorization: Bearer <access_token>` from the preferences to calls of [AUTHHEADER]
 * methods. With no stored token the call goes out without it, as a guest's does.
 */
class AuthInterceptor(private val sharedPreferences: SharedPreferences) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val accessToken = sharedPreferences.getString("access_token", null)
        val method = request.tag(Invocation::class.java)?.method()
        if (method == null || !method.isAnnotationPresent(AUTHHEADER::class.java) || accessToken.isNullOrBlank()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $accessToken").build())
    }
}
