/*
 * Checks two SDK rules on the plain JVM. First, the SDK context refuses reads until it is
 * initialized. Second, BaseRepository.handleNetworkExceptions turns each kind of failure into a
 * DraviviaException whose status, message and description are all compared by the check helper.
 */
package com.dravivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.exceptions.RefreshTokenTimeExpirationException;
import com.dravivia.sdk.exceptions.TokenRefreshException;
import com.dravivia.sdk.repositories.BaseRepository;

import org.junit.Test;

import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** Rules of the SDK that need neither Android nor a server (plain JVM, outside Robolectric's sandbox). */
public class SdkRulesTest {

    @Test
    public void newSdkContextRefusesReadsBeforeInitialize() {
        // Relies on nothing earlier in the same JVM having initialized the context, since
        // getBaseUrl is read straight from the Companion.
        IllegalStateException e = assertThrows(IllegalStateException.class, NewSDKContext.Companion::getBaseUrl);
        assertEquals("NewSDKContext must be initialized before use", e.getMessage());
    }

    @Test
    public void baseRepositoryMapsEveryFailureToTheErrorTheScreensRead() {
        BaseRepository repo = new BaseRepository();
        DraviviaException own = new DraviviaException(404, "NOT_FOUND", "Order not found.");
        // A failure that is already a DraviviaException comes back as the same instance, which is
        // why assertSame is used here.
        assertSame(own, repo.handleNetworkExceptions(own));
        String body = "{\"statusCode\":400,\"errorMessage\":\"INVALID_VERIFICATION_CODE\",\"errorDescription\":\"The code is wrong.\"}";
        // For an HTTP error, the JSON body's statusCode, errorMessage and errorDescription become
        // the exception's three fields.
        check(repo.handleNetworkExceptions(new HttpException(Response.error(400, ResponseBody.create(MediaType.get("application/json"), body)))),
                400, "INVALID_VERIFICATION_CODE", "The code is wrong.");
        // Both token-refresh failures map to status 1008 with "invalid_token" as both message and
        // description.
        check(repo.handleNetworkExceptions(new RefreshTokenTimeExpirationException()), 1008, "invalid_token", "invalid_token");
        check(repo.handleNetworkExceptions(new TokenRefreshException()), 1008, "invalid_token", "invalid_token");
        // These two cases get status 0 but differ: the timeout gets "Exception Occurred." with the
        // exception's full toString as description, while the bare Throwable gets "Error" and only
        // its message.
        check(repo.handleNetworkExceptions(new SocketTimeoutException("timeout")), 0, "Exception Occurred.", "java.net.SocketTimeoutException: timeout");
        check(repo.handleNetworkExceptions(new Throwable("No Data Found")), 0, "Error", "No Data Found");
    }

    private static void check(DraviviaException e, int status, String message, String description) {
        assertEquals(status, e.getStatusCode());
        assertEquals(message, e.getErrorMessage());
        assertEquals(description, e.getErrorDescription());
    }
}
