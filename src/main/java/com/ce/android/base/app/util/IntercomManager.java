package com.ce.android.base.app.util;

import android.util.Log;

import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;

/**
 * Stands in for the Intercom support chat client: registering the signed-in user is written to
 * the log, only when the brand names an Intercom app.
 */
public final class IntercomManager {

    private static final String TAG = "IntercomManager";

    private IntercomManager() {
    }

    /**
     * Registers the user with the brand's Intercom app ({@code intercomAppId}, null for none) in
     * the given environment; the launcher is placed for a screen {@code deviceHeight} pixels high.
     */
    public static void registerIntercomChat(String appEnvironment, UserDetailsResponse user, String intercomAppId, int deviceHeight) {
        if (intercomAppId != null) {
            Log.i(TAG, "register " + user.getUserId() + " (" + user.getEmail() + ") with app " + intercomAppId
                    + " in " + appEnvironment + ", screen height " + deviceHeight);
        }
    }
}
