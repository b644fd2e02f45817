/*
 * Builds the Retrofit ApiService the SDK uses for authorized calls, on an OkHttp client with
 * 30-second timeouts, a custom TLS socket factory where one can be made, and a fixed interceptor
 * chain. getService stores the auth objects that depend on SharedPreferences in shared lateinit
 * fields. getClient and getOkHttpClient then read those fields to assemble the chain, so
 * getService must run before any client is built. Each call to getService builds a fresh client
 * and replaces the stored auth objects.
 */
package com.dravivia.sdk.network

import android.content.SharedPreferences
import android.util.Log

import com.dravivia.sdk.NewSDKContext
import com.dravivia.sdk.utility.TLSSocketFactory

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

object NetworkClient {

    private val headerInterceptor = HeaderInterceptor()
    private lateinit var authInterceptor: AuthInterceptor
    private lateinit var authRequestInterceptor: AuthRequestInterceptor
    private lateinit var accessTokenAuthenticator: AccessTokenAuthenticatorNew
    private val draviviaExceptionInterceptor = DraviviaExceptionInterceptor()

    /**
     * The level is fixed once, when the object is first used: full bodies are logged only if the
     * NetworkClient tag is loggable at DEBUG.
     */
    private val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = if (Log.isLoggable("NetworkClient", Log.DEBUG)) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }

    private fun getOkHttpClient(): OkHttpClient.Builder  {
        val sslSocketFactory = getSSLSocketFactory()
        val trustManager = getTrustManager()

        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                // If either part could not be made, the builder keeps OkHttp's default TLS setup.
                if (sslSocketFactory != null && trustManager != null) {
                    sslSocketFactory(sslSocketFactory, trustManager)
                }
            }
            .authenticator(accessTokenAuthenticator)
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(authRequestInterceptor)
            .addInterceptor(draviviaExceptionInterceptor)
    }

    private fun getClient(): Retrofit {
        val client = getOkHttpClient().build()
        return Retrofit.Builder()
            .baseUrl(NewSDKContext.getBaseUrl())
            .client(client)
            .addConverterFactory(JacksonConverterFactory.create())
            .build()
    }

    /**
     * Set up a service to make authorized API calls.
     */
    fun getService(sharedPreferences: SharedPreferences): ApiService {
        // These assignments must come before getClient, which reads the lateinit fields; building
        // a client first throws UninitializedPropertyAccessException.
        authInterceptor = AuthInterceptor(sharedPreferences)
        accessTokenAuthenticator = AccessTokenAuthenticatorNew(sharedPreferences)
        authRequestInterceptor = AuthRequestInterceptor()
        return getClient().create(ApiService::class.java)
    }

    private fun getTrustManager() : X509TrustManager? {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // This IllegalStateException is not caught here, so it propagates out of getService.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
            return trustManagers[0] as X509TrustManager
        } catch (e: NoSuchAlgorithmException) {
            Log.d("NetworkClient", "[getTrustManager]Key Management Exception: " + e.message)
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            Log.d("NetworkClient", "[getTrustManager]No Such Algorithm Exception: " + e.message)
            e.printStackTrace()
        }
        // Returning null makes getOkHttpClient skip the custom socket factory.
        return null
    }

    private fun getSSLSocketFactory() : SSLSocketFactory? {
        try {
            // Construction can throw either of the two exceptions below; each one is logged and
            // the method returns null.
            return TLSSocketFactory()
        } catch (e: KeyManagementException) {
            Log.d("NetworkClient", "[getSSLSocketFactory]Key Management Exception: $e")
        } catch (e: NoSuchAlgorithmException) {
            Log.d("NetworkClient", "[getSSLSocketFactory]No Such Algorithm Exception: $e")
        }
        return null
    }
}
