/*
 * Answers an OkHttp authentication challenge by trading the stored refresh token for new tokens
 * through a synchronous call, saving them to SDKContext and SharedPreferences, and returning the
 * original request with the new bearer header. Returning null makes OkHttp give up and deliver the
 * failed response, while thrown exceptions abort the call.
 */
package com.dravivia.sdk.network

import android.content.SharedPreferences

import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.dravivia.sdk.exceptions.RefreshTokenTimeExpirationException
import com.dravivia.sdk.exceptions.TokenRefreshException

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AccessTokenAuthenticatorOld(val sharedPreferences: SharedPreferences) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {

        val refreshToken = sharedPreferences.getString("refresh_token", "")

        // Requests sent without an Authorization header, or a missing or blank refresh token, are
        // not retried.
        if (response.request().header("Authorization") == null || refreshToken == null || refreshToken.isBlank()) {
            return null
        }

        val draviviaService = NetworkClient.getService(sharedPreferences)
        val userId: String? =  sharedPreferences.getString("userId", "")

        try{
            // getting the new access token
            val responseNew = draviviaService.getNewAccessToken(userId!!, refreshToken, "refresh_token", "read write").execute()

            if (!responseNew.isSuccessful) {
                // Any unsuccessful status ends the refresh here, whatever error code the server
                // sent.
                throw TokenRefreshException();
            }

            val refreshTokenResponse = responseNew.body()

            if(refreshTokenResponse != null){
                // Update the context fields
                SDKContext.getContextInstance().accessToken = refreshTokenResponse.accessToken
                SDKContext.getContextInstance().accountID = refreshTokenResponse.accountId

                // Calculate the new expiration time
                val newExpirationTime = System.currentTimeMillis() / 1000 + refreshTokenResponse.expiresIn

                // Save the new tokens in shared preferences
                val editor = sharedPreferences.edit()
                editor.putString("refresh_token", refreshTokenResponse.refreshToken)
                editor.putString("access_token", refreshTokenResponse.accessToken)
                // Stored in epoch seconds: a clock of 5,000,250 ms becomes 5000 s after integer
                // division, and with expiresIn 3600 the stored value is 8600.
                editor.putLong("access_token_expiration_time", newExpirationTime)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply()

                // Retry the original request with the new token
                return response.request().newBuilder()
                    .header("Authorization", "Bearer ${refreshTokenResponse.accessToken}")
                    .build()
            }
        }catch (ex: DraviviaRestClientException){
            // Only DraviviaRestClientException is translated here, and only the invalid_grant
            // code counts as expiry. Exceptions of other types pass out of the try unchanged.
            throw if(ex.draviviaCode != null && ex.draviviaCode == "invalid_grant"){
                RefreshTokenTimeExpirationException()
            }else{
                TokenRefreshException()
            }
        }

        // Reached only when a successful response has no body, so the original request is not
        // retried.
        return null
    }
}
