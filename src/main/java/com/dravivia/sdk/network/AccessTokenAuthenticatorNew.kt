package com.dravivia.sdk.network

import android.content.SharedPreferences

import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.exceptions.RefreshTokenTimeExpirationException
import com.dravivia.sdk.exceptions.TokenRefreshException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * OkHttp authenticator that funnels concurrent 401s through one refresh. Once any refresh fails,
 * refreshFailed stays true for the life of this instance, so every later 401 throws
 * RefreshTokenTimeExpirationException.
 */
class AccessTokenAuthenticatorNew(val sharedPreferences: SharedPreferences) : Authenticator {

    private val mutex = Mutex() // Ensures only one thread at a time

    @Volatile
    private var refreshTokenDeferred: Deferred<String>? = null

    @Volatile
    private var refreshFailed: Boolean = false


    override fun authenticate(route: Route?, response: Response): Request? {
        // Check if the refresh token is expired based on the headers
        if (response.headers("dravivia-code").contains("invalid_grant")) {
            // The server marks a rejected refresh token with invalid_grant, so latch the failure
            // and stop retrying.
            refreshFailed = true // Mark as failed
            refreshTokenDeferred = null
            throw RefreshTokenTimeExpirationException()
        }

        val refreshToken = sharedPreferences.getString("refresh_token", "")
        if (refreshToken == null) return null

        // Requests sent without an Authorization header are not retried, and neither are calls
        // when no refresh token is stored. Returning null hands the 401 back to the caller.
        if (response.request().header("Authorization") == null || refreshToken.isBlank()) {
            return null
        }

        // Fail fast if a previous refresh failed
        if (refreshFailed) {
            throw RefreshTokenTimeExpirationException()
        }

        // Blocking authenticate() without returning from a suspend function
        return runBlocking {
            mutex.withLock { // Mutex prevents concurrent refresh requests
                // Check again if another thread triggered a failure
                if (refreshFailed) {
                    throw RefreshTokenTimeExpirationException()
                }

                val currentAccessToken = sharedPreferences.getString("access_token", "")
                val requestAccessToken = response.request().header("Authorization")
                // A token in the failed request that differs from the stored one means another
                // caller already refreshed. For example, the request sent "Bearer a1" while the
                // store now holds "a2". Retry with the stored token instead of refreshing again.
                if (requestAccessToken != "Bearer $currentAccessToken") {
                    // The user already has a new access token, retry the request with the new one
                    return@withLock response.request().newBuilder()
                        .header("Authorization", "Bearer $currentAccessToken")
                        .build()
                }

                // If a refresh is already running, we reuse that deferred task
                var deferred = refreshTokenDeferred
                if (deferred == null) {
                    // The new scope is not a child of runBlocking, so the refresh runs on the IO
                    // pool independently of the blocked caller.
                    deferred = CoroutineScope(Dispatchers.IO).async {
                        try {
                            performTokenRefresh(refreshToken)
                        } catch (e: Exception) {
                            refreshFailed = true // Mark as failed on any error
                            refreshTokenDeferred = null // Reset so it won't hang
                            throw e
                        }
                    }
                    refreshTokenDeferred = deferred
                }

                // The expiry exception is rethrown unchanged so callers can tell a rejected
                // refresh token from other failures; any other error becomes
                // TokenRefreshException.
                val newAccessToken = try {
                    // Wait for the refresh result
                    deferred.await()
                } catch (e: Exception) {
                    refreshFailed = true
                    refreshTokenDeferred = null

                    when (e) {
                        is RefreshTokenTimeExpirationException -> throw e
                        else -> throw TokenRefreshException()
                    }
                }

                // Reset for future calls
                refreshTokenDeferred = null

                // Retry the original request with the new token
                return@withLock response.request().newBuilder()
                    .header("Authorization", "Bearer $newAccessToken")
                    .build()
            }
        }
    }


    private fun performTokenRefresh(refreshToken: String): String {
        val draviviaService = NetworkClient.getService(sharedPreferences)
        val response = draviviaService.getNewAccessToken(
            sharedPreferences.getString("userId", "")!!,
            refreshToken,
            "refresh_token",
            "read write"
        ).execute()

        if (!response.isSuccessful) {
            val errorCode = response.headers()["dravivia-code"]
            // Only invalid_grant maps to expiry; every other error status becomes
            // TokenRefreshException.
            if (errorCode != null && errorCode.contains("invalid_grant")) {
                throw RefreshTokenTimeExpirationException()
            }
            throw TokenRefreshException()
        }

        val refreshTokenResponse = response.body() ?: throw TokenRefreshException()

        // Update the context fields
        SDKContext.getContextInstance().accessToken = refreshTokenResponse.accessToken
        SDKContext.getContextInstance().accountID = refreshTokenResponse.accountId

        // Calculate the new expiration time
        val newExpirationTime = System.currentTimeMillis() / 1000L + refreshTokenResponse.expiresIn

        // Save the new tokens in shared preferences
        val editor = sharedPreferences.edit()
        editor.putString("refresh_token", refreshTokenResponse.refreshToken)
        editor.putString("access_token", refreshTokenResponse.accessToken)
        // Expiry is stored in epoch seconds. With now at 1,000,000 ms and expiresIn 3600, the
        // stored value is 3,600 + 1,000 = 4,600.
        editor.putLong("access_token_expiration_time", newExpirationTime)
        editor.apply()

        return refreshTokenResponse.accessToken
    }
}
