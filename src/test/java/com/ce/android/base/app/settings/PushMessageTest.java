/*
 * Checks, under Robolectric against the stub server, how the app's messaging service turns
 * incoming push data into a notification and what tapping that notification opens. Each test first
 * signs in through SettingsTestSupport.startSignedIn, which starts the server that the @After hook
 * stops. Push data, taken from the server or built by hand, goes to deliver, which copies it into
 * a RemoteMessage and hands it to the service. The notification manager's shadow then shows what
 * the service posted. One test follows a message push to its detail screen and then a token
 * change; the other follows an offer push through the starter screen.
 */
package com.ce.android.base.app.settings;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.settings.SettingsTestSupport.api;
import static com.ce.android.base.app.settings.SettingsTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.fcm.AppFirebaseMessagingService;
import com.ce.android.base.app.fcm.FcmTokenStandIn;
import com.ce.android.base.app.util.CommonUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @After
    public void tearDown() {
        // Each test starts a new server through startSignedIn. Stopping it here keeps one test's
        // server from outliving that test.
        SettingsTestSupport.server.stop();
    }

    /** Delivers a data message to the app's messaging service, as Firebase Cloud Messaging does. */
    private static void deliver(AppFirebaseMessagingService service, JsonNode data) {
        // The builder needs a destination; the tests check only the data entries added below.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Each top-level JSON field becomes one string data entry. asText gives numbers and
        // booleans as their text, and would turn a nested object or array into an empty string.
        for (Iterator<Map.Entry<String, JsonNode>> it = data.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            message.addData(e.getKey(), e.getValue().asText());
        }
        // The method is called directly on the service built by setupService, and the notification
        // is read right after it, with no idle or wait.
        service.onMessageReceived(message.build());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessagePushBecomesANotificationThatOpensTheMessageAndANewTokenNeedsRegistering() throws Exception {
        SettingsTestSupport.startSignedIn();
        // The payload is the data part of the server's sendpushnotification answer rather than
        // hand-built, so fields such as MessageID are the ones the server sends. The device id is
        // this app's token.
        JsonNode sent = api("POST", "sendpushnotification", "{\"message\":\"Your order is ready\",\"deviceType\":\"android\",\"deviceId\":\""
                + FcmTokenStandIn.getToken().getResult() + "\"}").path("data");
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        deliver(service, sent);

        // Exactly one notification shows the service posted for this push, and posted it only
        // once.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Your order is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the Intent wrapped in the notification's PendingIntent without
        // sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.ce.android.base.app.activity.MessageDetailActivity", open.getComponent().getClassName());
        assertEquals(sent.path("MessageID").asText(), open.getStringExtra("MessageID"));
        assertTrue(open.getBooleanExtra("is_push_notification_data", false));
        // The MessageID carried by the intent must name a message the server can return, and its
        // title must match the sent text.
        assertEquals("Your order is ready", api("GET", "distributedmessages/" + open.getStringExtra("MessageID"), null).path("title").asText());

        // The flag is set to true first, so the check after onNewToken can pass only if the
        // service cleared it.
        CommonUtils.saveBooleanPreference(app(), "gcmRegisteredWithServer", true);
        service.onNewToken("fcm-new-token");
        assertFalse(CommonUtils.getBooleanPreference(app(), "gcmRegisteredWithServer"));
    }

    @Test
    public void anOfferPushOpensThatOfferOverTheHomeScreen() throws Exception {
        SettingsTestSupport.startSignedIn();
        // The first offer of the home content is used, so the push names an offer the detail
        // screen can load.
        JsonNode offer = api("GET", "appcontent", null).path("offerList").path("offers").path(0);
        deliver(Robolectric.setupService(AppFirebaseMessagingService.class), com.fasterxml.jackson.databind.node.JsonNodeFactory.instance.objectNode()
                .put("message", "An offer for you").put("OfferID", offer.path("distributedOfferId").asText()));
        Intent open = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // The notification's intent is launched on StarterActivity, and the test waits until that
        // activity finishes before reading what it started.
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class, open).setup().get();
        waitFor(starter::isFinishing);
        // getNextStartedActivity removes and returns the started intents in the order they were
        // started. The first call yields the offer detail; the later call yields MainActivity.
        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
        assertEquals(offer.path("title").asText(), ((TextView) detail.findViewById(R.id.offer_title)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
    }
}
