/*
 * Robolectric tests for a single inbox message opened from an inbox row, from a push notification,
 * as a survey, or by an id the server does not know. setUp starts the default server and signs in,
 * keeping the token for status checks; a test that needs another seed replaces both. Robolectric
 * does not launch the activities that the inbox starts, so each intent is read from the shadow and
 * its activity is built separately. Row lookup, taps and alert reading come from InboxTest.
 */
package com.ce.android.base.app.messages;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.messages.InboxTest.adaptor;
import static com.ce.android.base.app.messages.InboxTest.alertMessage;
import static com.ce.android.base.app.messages.InboxTest.openInbox;
import static com.ce.android.base.app.messages.InboxTest.tap;
import static com.ce.android.base.app.messages.MessagesTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.MessageDetailActivity;
import com.ce.android.base.app.activity.SurveyPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    private StubServer server;
    /**
     * The token is used to read message status from the server as the signed-in user.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        token = signIn(server, EMAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        CustomProgressDialog.getInstance().hideProgress();
        server.stop();
    }

    @Test
    public void aMessageOpenedFromTheInboxIsShownMarkedReadAndCanBeDeleted() throws Exception {
        ActivityController<MainActivity> inbox = InboxTest.openInboxScreen();
        MainActivity main = inbox.get();
        ListView list = main.findViewById(R.id.appContentList);
        waitFor(() -> adaptor(list).getCount() == 4);
        tap(list, "Welcome!");
        // The tap only records the intent; the detail activity is built from it on the next step.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.message_title);
        waitFor(() -> "Welcome!".contentEquals(title.getText()));
        assertEquals("Thanks for joining us.", ((TextView) detail.findViewById(R.id.message_detail)).getText().toString());
        // A plain message shows its image and keeps the video web view hidden; the embedded-video
        // test checks the reverse.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.message_image).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.message_web_view_video).getVisibility());
        // Opening the message marks it read on the server, and the app may do this after the
        // screen shows, so the test polls.
        waitFor(() -> "READ".equals(status(server, token, "MSG-1")));

        detail.findViewById(R.id.view_delete).performClick();
        waitFor(detail::isFinishing);
        assertEquals("Message deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("DELETED", status(server, token, "MSG-1"));
        // Pausing and resuming the inbox controller is expected to reload the list, which then
        // shows three rows.
        inbox.pause().resume();
        waitFor(() -> adaptor(list).getCount() == 3);
    }

    @Test
    public void aMessageWithAnEmbeddedVideoPlaysItInTheWebView() throws Exception {
        // Replaces the server from setUp with one whose first message's long description holds an
        // iframe, then signs in again for a token on that server.
        server.stop();
        server = MessagesTestSupport.startServer(seed -> ((ObjectNode) seed.get("messages").get(0)).put("longDescription",
                "<iframe src=\"https://www.youtube.com/embed/abc\"></iframe>"));
        token = signIn(server, EMAIL, PASSWORD);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, pushIntent("MSG-1")).setup().get();
        waitFor(() -> "Welcome!".contentEquals(((TextView) detail.findViewById(R.id.message_title)).getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.message_web_view_video).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.message_image).getVisibility());
    }

    @Test
    public void aMessageOpenedFromItsPushNotificationIsMarkedRead() throws Exception {
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, pushIntent("MSG-1")).setup().get();
        waitFor(() -> "READ".equals(status(server, token, "MSG-1")));
        // Waits for the progress dialog to close, so that the null-alert check below runs after
        // loading has ended and not before an error could appear.
        waitFor(() -> !CustomProgressDialog.getInstance().isShowingProgress());
        assertEquals("Welcome!", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
        assertEquals(null, alertMessage(detail));
    }

    /** The intent a push notification for that message opens (its MessageID is the distributed message's id). */
    private Intent pushIntent(String messageId) throws Exception {
        String distributedId = null;
        // Looks up the distributed id through the API; distributedId stays null if no message has
        // that id.
        for (JsonNode m : call(server, "GET", "appcontent?page=1&count=100", null, token).path("messageList").path("messages")) {
            if (messageId.equals(m.path("messageId").asText())) distributedId = m.path("distributedMessageId").asText();
        }
        return new Intent().setClassName("com.ce.android.base.app", MessageDetailActivity.class.getName())
                .putExtra("MessageID", distributedId).putExtra("is_push_notification_data", true);
    }

    @Test
    public void aSurveyOpensItsPageWhichMarksItReadAndRefreshesTheInbox() throws Exception {
        MainActivity main = openInbox();
        ListView list = main.findViewById(R.id.appContentList);
        waitFor(() -> adaptor(list).getCount() == 4);
        tap(list, "Tell us how we did");
        // The survey is started for a result, so it is read as an IntentForResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SurveyPageActivity.class.getName(), started.intent.getComponent().getClassName());

        SurveyPageActivity survey = Robolectric.buildActivity(SurveyPageActivity.class, started.intent).setup().get();
        assertEquals("Tell us how we did", ((TextView) survey.findViewById(R.id.survey_title)).getText().toString());
        assertEquals("Help us improve.", ((TextView) survey.findViewById(R.id.survey_long_description)).getText().toString().trim());
        // The survey page reports RESULT_OK once it has marked the survey read.
        waitFor(() -> shadowOf(survey).getResultCode() == Activity.RESULT_OK);
        assertEquals("READ", status(server, token, "MSG-2"));

        // Hands the result back to MainActivity, which refreshes the inbox, so the button count
        // drops from four to three.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> "Inbox (3)".contentEquals(((Button) main.findViewById(R.id.main_inbox_button)).getText()));
    }

    @Test
    public void aMessageTheServerDoesNotKnowShowsTheErrorWithRetry() throws Exception {
        // Ids that the seeded server does not know, so loading the message fails.
        Intent intent = new Intent().putExtra("distributed_message_id", "DM-0").putExtra("MessageID", "MSG-0");
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                intent.setClassName("com.ce.android.base.app", MessageDetailActivity.class.getName())).setup().get();
        waitFor(() -> alertMessage(detail) != null);
        assertEquals("We could not complete your request. Please try again.", alertMessage(detail));
        assertEquals("Retry", ((Button) detail.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog")
                .getView().findViewById(R.id.custom_alert_dialog_positive_button)).getText().toString());
        // On this error the detail screen stays open and offers Retry instead of finishing.
        assertTrue(!detail.isFinishing());
    }
}
