/*
 * Handles Firebase Cloud Messaging events for the app. For an incoming message it takes the
 * display text from the "message" data key and flags the data map when it carries a MessageID or
 * OfferID. It then hands both to CommonUtils.generateNotification, unless the payload is a full
 * reset command from google.com/iid. A new token is only logged, and it clears the stored
 * "gcmRegisteredWithServer" preference.
 */
package com.ce.android.base.app.fcm;

import android.util.Log;

import com.ce.android.base.app.util.CommonUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: "  + remoteMessage.getFrom());
        onReceived(remoteMessage);
    }

    /**
     * Public so it can be called with any RemoteMessage. The text stays empty when the data has no
     * "message" key.
     */
    public void onReceived(RemoteMessage message) {
        Map remoteMessageData = message.getData();
        String iManagerMessage = "";
        // check if the message data exists
        if (remoteMessageData != null) {
            Log.d(TAG, "Bundle data (GCM) : " + remoteMessageData);

            if (remoteMessageData.containsKey("message")) {
                iManagerMessage = remoteMessageData.get("message").toString();
                Log.d(TAG, "Message received : " + remoteMessageData.get("message"));
            }

            if (remoteMessageData.containsKey("MessageID")) {
                Log.d(TAG, "MessageID received : " + remoteMessageData.get("MessageID"));
                // The Boolean flag goes into the same map that is later passed to
                // generateNotification. If both MessageID and OfferID are present, the second put
                // just rewrites the same entry.
                remoteMessageData.put("is_push_notification_data", true);
            }

            if (remoteMessageData.containsKey("OfferID")) {
                Log.d(TAG, "OfferID received : " + remoteMessageData.get("OfferID"));
                remoteMessageData.put("is_push_notification_data", true);
            }

            // All four checks must hold, compared case-insensitively. CMD "rst_full" with from
            // "Google.com/IID" matches and returns early, so no notification is generated.
            if (remoteMessageData.containsKey("CMD")
                    && remoteMessageData.get("CMD").toString().equalsIgnoreCase("RST_FULL")
                    && remoteMessageData.containsKey("from")
                    && remoteMessageData.get("from").toString().equalsIgnoreCase("google.com/iid")) {

                return;
            }
        }
        // Also reached when the data map is null; the call then receives the empty text and a null
        // map.
        CommonUtils.generateNotification(this, iManagerMessage, remoteMessageData);
    }

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d(TAG, "Refreshed FCM Token: " + refreshedToken);
        // Only the registration flag is reset to false; the new token value is not stored here.
        CommonUtils.saveBooleanPreference(getApplicationContext(), "gcmRegisteredWithServer", false);
    }

}
