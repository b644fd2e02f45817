/*
 * Robolectric tests cover sharing a message or offer to Facebook or Twitter from its detail
 * screen, against a stub server. They go from the share sheet, through the intent handed to the
 * other app, to a faked successful result and the check-in result screen listing what the share
 * earned. Since no other app runs, each result is fed back with receiveResult. Helpers open the
 * welcome message from the inbox, pick a share option, find the started result screen and flatten
 * it into "heading | title | title" text for comparison. One test restarts the server with extra
 * activity rules so that tweets earn more offers.
 */
package com.ce.android.base.app.messages;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.messages.InboxTest.adaptor;
import static com.ce.android.base.app.messages.InboxTest.alertMessage;
import static com.ce.android.base.app.messages.InboxTest.openInbox;
import static com.ce.android.base.app.messages.InboxTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.activity.CheckInResultActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.MessageDetailActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Replaced mid-test by the reseeding test, so tearDown stops whichever server is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        // Grants INTERNET on the shadow application so code that checks the permission finds it
        // granted.
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.INTERNET);
        signIn(server, EMAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        CustomProgressDialog.getInstance().hideProgress();
        server.stop();
    }

    private MessageDetailActivity openWelcomeMessage() throws Exception {
        return welcomeMessage().get();
    }

    /**
     * Returns the controller rather than the activity so a test can recreate the screen.
     */
    private ActivityController<MessageDetailActivity> welcomeMessage() throws Exception {
        MainActivity main = openInbox();
        ListView list = main.findViewById(R.id.appContentList);
        // The inbox holds four rows once loaded; tapping earlier could miss the Welcome row.
        waitFor(() -> adaptor(list).getCount() == 4);
        tap(list, "Welcome!");
        ActivityController<MessageDetailActivity> detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The title is polled because the message detail is loaded after setup returns.
        waitFor(() -> "Welcome!".contentEquals(((TextView) detail.get().findViewById(R.id.message_title)).getText()));
        return detail;
    }

    private static void chooseShare(FragmentActivity detail, int option) {
        detail.findViewById(R.id.view_share).performClick();
        // Idling lets the sheet fragment be committed before it is looked up by tag.
        InboxTest.idle();
        Fragment sheet = detail.getSupportFragmentManager().findFragmentByTag("custom_social_share_alert_dialog_tag");
        sheet.getView().findViewById(option).performClick();
        // Idling again runs the option's click work before the caller checks for started
        // activities.
        InboxTest.idle();
    }

    /** The check-in result screen the share opened. */
    private static ActivityController<CheckInResultActivity> resultScreen(Activity from) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each call consumes one started intent, so the loop empties the queue and keeps the
            // last one aimed at the result screen. Intents with no component, such as a view
            // intent, are skipped.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && CheckInResultActivity.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(CheckInResultActivity.class, found[0]).setup();
    }

    /** The heading and the titles the check-in result screen lists. */
    private static String earned(CheckInResultActivity result) {
        // The list's adapter is cast to MessageArrayAdaptor to reach each row's itemTitle.
        MessageArrayAdaptor rows = (MessageArrayAdaptor) ((ListView) result.findViewById(R.id.check_in_result_list)).getAdapter();
        StringBuilder titles = new StringBuilder(((TextView) result.findViewById(R.id.check_in_result_title)).getText());
        // A heading with two rows gives "heading | first | second"; with no rows, the heading
        // alone.
        for (int i = 0; i < rows.getCount(); i++) titles.append(" | ").append(rows.getItem(i).itemTitle);
        return titles.toString();
    }

    @Test
    public void sharingAMessageOnFacebookHandsOverToFacebookAndShowsWhatItEarned() throws Exception {
        MessageDetailActivity detail = openWelcomeMessage();
        chooseShare(detail, R.id.share_option_facebook);
        waitFor(() -> alertMessage(detail) != null);
        // Without the Facebook app installed, the app asks to continue in the browser, and the
        // positive button accepts.
        assertEquals("The Facebook app is not installed. Continue sharing in your browser?", alertMessage(detail));
        detail.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog").getView()
                .findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        InboxTest.idle();

        // The Facebook handover is started for a result, so it sits in the for-result queue, not
        // the plain started queue.
        ShadowActivity.IntentForResult handOver = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", handOver.intent.getComponent().getClassName());
        Bundle results = new Bundle();
        results.putString("postId", "post-1");
        // The answer copies the protocol version and bridge args from the outgoing intent, so it
        // reads as the result of that call, and it carries a post id as the result.
        Intent answer = new Intent()
                .putExtra("com.facebook.platform.protocol.PROTOCOL_VERSION",
                        handOver.intent.getIntExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", 0))
                .putExtra("com.facebook.platform.protocol.BRIDGE_ARGS",
                        handOver.intent.getBundleExtra("com.facebook.platform.protocol.BRIDGE_ARGS"))
                .putExtra("com.facebook.platform.protocol.RESULT_ARGS", results);
        shadowOf(detail).receiveResult(handOver.intent, Activity.RESULT_OK, answer);

        ActivityController<CheckInResultActivity> screen = resultScreen(detail);
        CheckInResultActivity result = screen.get();
        assertEquals("Thanks for sharing on Facebook! Here is what you earned: | Thanks for sharing | Free cookie for sharing",
                earned(result));

        ListView list = result.findViewById(R.id.check_in_result_list);
        // Position 1 is the second row, the cookie offer; position 0 is the thanks message.
        list.performItemClick(null, 1, 1);
        Intent offerIntent = shadowOf(result).getNextStartedActivity();
        // The offer screen is told it came from the check-in results.
        assertEquals(true, offerIntent.getBooleanExtra("from_checkin_result", false));
        OfferDetailActivity offer = Robolectric.buildActivity(OfferDetailActivity.class, offerIntent).setup().get();
        waitFor(() -> !CustomProgressDialog.getInstance().isShowingProgress());
        offer.findViewById(R.id.view_favorite).performClick();
        waitFor(offer::isFinishing);
        // Pausing and resuming the result screen makes it refresh its list, and the saved offer
        // drops out of it.
        screen.pause().resume();
        assertEquals("Thanks for sharing on Facebook! Here is what you earned: | Thanks for sharing", earned(result));
    }

    @Test
    public void sharingAMessageOnTwitterHandsOverTheTweetAndShowsWhatItEarned() throws Exception {
        MessageDetailActivity detail = openWelcomeMessage();
        // The image load from the image host ends first (it fails here); then the image is the one the test shows.
        waitFor(() -> detail.findViewById(R.id.progress_message_details).getVisibility() == View.GONE);
        ((android.widget.ImageView) detail.findViewById(R.id.message_image)).setImageBitmap(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        chooseShare(detail, R.id.share_option_twitter);

        // The view intent is looked for among every activity started for a result, skipping any
        // other.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(detail).getNextStartedActivityForResult()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.intent.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        ShadowActivity.IntentForResult handOver = found[0];
        assertEquals(Intent.ACTION_VIEW, handOver.intent.getAction());
        // The tweet text and link travel as query parameters on the view intent's data URI.
        assertEquals("Join me I just joined, come along!\n", handOver.intent.getData().getQueryParameter("text"));
        assertEquals("https://example.com/join", handOver.intent.getData().getQueryParameter("url"));
        // A Twitter result carries no data; RESULT_OK alone counts as a completed share.
        shadowOf(detail).receiveResult(handOver.intent, Activity.RESULT_OK, null);

        assertEquals("Thanks for sharing on Twitter! Here is what you earned: | Free cookie for sharing", earned(resultScreen(detail).get()));
    }

    @Test
    public void cancellingTheShareSheetSharesNothing() throws Exception {
        MessageDetailActivity detail = openWelcomeMessage();
        chooseShare(detail, R.id.share_option_cancel);
        // Cancel starts nothing and leaves the share button in place for another try.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_share).getVisibility());
    }

    /** The share sheet recreated by the system closes, and sharing opens it again. */
    @Test
    public void theShareSheetClosesWhenRecreated() throws Exception {
        ActivityController<MessageDetailActivity> controller = welcomeMessage();
        controller.get().findViewById(R.id.view_share).performClick();
        InboxTest.idle();
        // recreate destroys the activity and builds a new one from saved state, as a configuration
        // change does.
        MessageDetailActivity detail = controller.recreate().get();
        InboxTest.idle();
        // The sheet is not restored with the new activity.
        assertEquals(null, detail.getSupportFragmentManager().findFragmentByTag("custom_social_share_alert_dialog_tag"));
        chooseShare(detail, R.id.share_option_cancel);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /**
     * A tweet that earns two offers lists both; the second, opened and tweeted in turn, earns one
     * more (which becomes the results the app holds), and saving it afterwards still saves it.
     */
    @Test
    public void savingAnOfferFromTheResultsAfterTweetingItSavesIt() throws Exception {
        // The server started by setUp is replaced by one whose seed has different activity rules,
        // so the app is started again too.
        server.stop();
        server = AppTestSupport.startServerAndApp(seed -> {
            ArrayNode rules = (ArrayNode) seed.path("activityRules");
            ((ArrayNode) rules.get(1).path("give")).add("OFF:OFF-5");
            // A new rule makes a tweet of offer OFF-5 itself earn OFF-5 again.
            rules.addObject().put("event", "socialmedia:tw").put("target", "OFF:OFF-5").putArray("give").add("OFF:OFF-5");
        });
        signIn(server, EMAIL, PASSWORD);
        MessageDetailActivity detail = openWelcomeMessage();
        waitFor(() -> detail.findViewById(R.id.progress_message_details).getVisibility() == View.GONE);
        ((ImageView) detail.findViewById(R.id.message_image)).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        chooseShare(detail, R.id.share_option_twitter);
        // The first activity started for a result is taken as the tweet handover here, without
        // filtering.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        CheckInResultActivity result = resultScreen(detail).get();
        assertEquals("Thanks for sharing on Twitter! Here is what you earned: | Free cookie for sharing | Free cookie for sharing", earned(result));

        ((ListView) result.findViewById(R.id.check_in_result_list)).performItemClick(null, 1, 1);
        OfferDetailActivity offer = Robolectric.buildActivity(OfferDetailActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        // Both the progress dialog and the screen's own loading indicator must be gone before the
        // image is set, or a late load could replace it.
        waitFor(() -> !CustomProgressDialog.getInstance().isShowingProgress()
                && offer.findViewById(R.id.details_progress).getVisibility() == View.GONE);
        ((ImageView) offer.findViewById(R.id.offer_image)).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        chooseShare(offer, R.id.share_option_twitter);
        shadowOf(offer).receiveResult(shadowOf(offer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Tweeting the offer earns one more offer, and its result screen lists only that.
        assertEquals("Thanks for sharing on Twitter! Here is what you earned: | Free cookie for sharing", earned(resultScreen(offer).get()));

        // The offer screen still saves after the share round trip and its result screen.
        offer.findViewById(R.id.view_favorite).performClick();
        waitFor(offer::isFinishing);
        assertEquals("Offer saved.", ShadowToast.getTextOfLatestToast());
    }
}
