package com.ce.android.base.app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ce.android.base.app.DraviviaAplication;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events (registration, order creation) through the Facebook SDK's
 * {@link AppEventsLogger}, when the brand has them on and the SDK has been initialized with the
 * brand's Facebook app; otherwise each event is only written to the log.
 */
public class FacebookEventManager {

    private static final String TAG = "FacebookEventManager";
    private static final FacebookEventManager INSTANCE = new FacebookEventManager();

    private FacebookEventManager() {
    }

    public static FacebookEventManager getInstance() {
        return INSTANCE;
    }

    /** A completed sign-in or sign-up; {@code method} is e.g. "Signin" or "Signup". */
    public void logCompleteRegistrationEvent(Context context, String method) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        log(context, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /** A new order; {@code orderType} is "Pickup" or "Delivery". */
    public void logOrderCreation(Context context, String orderType, String orderId) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, orderType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId);
        log(context, "OrderCreated", parameters);
    }

    private void log(Context context, String event, Bundle parameters) {
        if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            return;
        }
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.newLogger(context).logEvent(event, parameters);
        } else {
            Log.i(TAG, event + " " + parameters);
        }
    }

    /** The link of the Facebook ad the app was installed from, once a deferred deep link gave one. */
    public static final class DeepLinkHandler {

        private static String appInstall;

        private DeepLinkHandler() {
        }

        public static String getAppInstall() {
            return appInstall;
        }

        public static void setAppInstall(String link) {
            appInstall = link;
        }
    }
}
