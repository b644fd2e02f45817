package com.dravivia.sdk.network

import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Throws a [DraviviaRestClientException] for every reply that is not 2xx, so that calls returning
 * `Response<...>` fail too. It runs last, after any token refresh.
 */
class DraviviaExceptionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) {
            return response
        }
        val body = response.body()?.use { it.string() }
        throw toException(response.code(), response.message(), body, response.header("dravivia-code"))
    }

    companion object {
        private val MAPPER = ObjectMapper()

        /**
         * Reads the error body's statusCode, errorMessage and errorDescription (or error and
         * error_description), falling back to the dravivia-code header and the HTTP status.
         */
        fun toException(status: Int, statusText: String, body: String?, draviviaCode: String?): DraviviaRestClientException {
            val json: JsonNode? = try {
                if (body.isNullOrEmpty()) null else MAPPER.readTree(body)
            } catch (e: IOException) {
                null
            }
            fun text(field: String) = json?.get(field)?.takeUnless { it.isNull }?.asText()?.takeUnless { it.isEmpty() }
            val errorMessage = text("errorMessage") ?: text("error") ?: draviviaCode ?: statusText
            val errorDescription = text("errorDescription") ?: text("error_description") ?: errorMessage
            val statusCode = json?.get("statusCode")?.takeIf { it.canConvertToInt() }?.asInt() ?: status
            return DraviviaRestClientException(statusCode, errorMessage, errorDescription, draviviaCode)
        }
    }
}
