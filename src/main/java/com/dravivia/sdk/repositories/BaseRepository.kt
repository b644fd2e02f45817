package com.dravivia.sdk.repositories

import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.exceptions.RefreshTokenTimeExpirationException
import com.dravivia.sdk.exceptions.TokenRefreshException
import com.dravivia.sdk.network.DraviviaExceptionInterceptor

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

import retrofit2.HttpException

/**
 * Base of the repositories: turns whatever a call throws into the [DraviviaException] the
 * screens read.
 */
open class BaseRepository {

    /**
     * A [DraviviaException] stays as it is and an [HttpException] is read like an error reply.
     * A failed token refresh gives status [SESSION_EXPIRED] ("invalid_token"), other I/O failures
     * "Exception Occurred." with the failure as description, anything else "Error" with its message.
     * A cancelled coroutine's [CancellationException] is thrown on, so the caller cancels too.
     */
    fun handleNetworkExceptions(throwable: Throwable): DraviviaException = when (throwable) {
        is CancellationException -> throw throwable
        is DraviviaException -> throwable
        is HttpException -> DraviviaExceptionInterceptor.toException(
            throwable.code(),
            throwable.message(),
            throwable.response()?.errorBody()?.string(),
            throwable.response()?.headers()?.get("dravivia-code")
        )
        is RefreshTokenTimeExpirationException, is TokenRefreshException ->
            DraviviaException(SESSION_EXPIRED, "invalid_token", "invalid_token")
        is IOException -> DraviviaException(0, "Exception Occurred.", throwable.toString())
        else -> DraviviaException(0, "Error", throwable.message ?: throwable.toString())
    }

    @JvmName("handleNetworkExceptionsOf")
    fun Throwable.handleNetworkExceptions(): DraviviaException = handleNetworkExceptions(this)

    companion object {
        /** Status the screens take as "signed out": they clear the stored login. */
        const val SESSION_EXPIRED = 1008
    }
}
