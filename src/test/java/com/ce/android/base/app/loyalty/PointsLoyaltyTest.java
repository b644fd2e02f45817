/*
 * Exercises the points loyalty screen on the default brand: the balance, the bottom action label,
 * and the list of loyalty offers. The tests open an offer's detail screen, delete an offer after a
 * swipe, and recover from a server outage through the alert's retry. The offer list wraps its
 * adaptor with header or footer views, so the helpers unwrap it before counting or reading items.
 * The outage test stops and restarts the stub server on the same port, so the app's configured
 * address keeps working.
 */
package com.ce.android.base.app.loyalty;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.idle;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PointsLoyaltyTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardsShowThePointsAndLoyaltyOffersOpensOneAndDeletesASwipedOne() throws Exception {
        server = LoyaltyTestSupport.start(seed -> { });
        String token = signIn(server, EMAIL, PASSWORD);
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        ListView list = main.findViewById(R.id.appContentList);
        // The default seed is expected to give 370 points and two loyalty offers; both must be
        // loaded before rows are looked up.
        waitFor(() -> "370 points".equals(text(main, R.id.tv_loyalty_points)) && adaptor(list).getCount() == 2);
        assertEquals("Scan my member card", text(main, R.id.tv_bottom_action));

        View tapped = row(list, "$5 off a $25 order");
        // performItemClick needs the list position, which getPositionForView works out while
        // counting the header rows.
        list.performItemClick(tapped, list.getPositionForView(tapped), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped offer as a serializable extra under
        // "offer_selected_content", and its id identifies which offer was opened.
        assertEquals("OFF-4", ((MessageArrayAdaptor.AppContentArrayItem) detail.getSerializableExtra("offer_selected_content")).offerId);

        View row = row(list, "Free coffee");
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x = 400 to x = 100 within 100 ms on the row, which is expected to
        // reveal the row's delete button.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 32, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 32, 0));
        idle();
        // The row is fetched again after the swipe because the list may have rebound its child
        // views.
        row(list, "Free coffee").findViewById(R.id.message_item_delete).performClick();
        waitFor(() -> adaptor(list).getCount() == 1);
        assertEquals("Offer deleted.", ShadowToast.getTextOfLatestToast());
        // Lists the loyalty offers straight from the server to confirm that the deleted one,
        // OFF-3, is gone there and not only in the adaptor.
        for (JsonNode offer : call(server, "GET", "appoffers?loyalty=true&page=1&count=100", null, token).path("offerList").path("offers")) {
            assertFalse("OFF-3".equals(offer.path("offerId").asText()));
        }
    }

    @Test
    public void whileTheServerIsDownTheBalanceReadsZeroAndRetryLoadsItOnceItIsBack() throws Exception {
        server = LoyaltyTestSupport.start(seed -> { });
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = LoyaltyTestSupport.openMain();
        // The port is kept so the restarted server can listen where the app already points.
        int port = server.port();
        server.stop();
        main.findViewById(R.id.main_loyalty_button).performClick();
        idle();
        // With the server down, the test expects both the generic alert and a balance of "0
        // points" rather than the last known value.
        waitFor(() -> alert(main) != null && "0 points".equals(text(main, R.id.tv_loyalty_points)));
        assertEquals("We could not complete your request. Please try again.",
                text(alert(main), R.id.custom_alert_dialog_message));

        server.start(port);
        // The positive button is the retry; it must reload both the balance and the offers from
        // the restarted server.
        alert(main).findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        ListView list = main.findViewById(R.id.appContentList);
        waitFor(() -> "370 points".equals(text(main, R.id.tv_loyalty_points)) && adaptor(list).getCount() == 2);
    }

    /** The app's alert on screen, or null. */
    static View alert(MainActivity main) {
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog");
        // Returns null both when no dialog is shown and when its view is not yet created, so
        // waitFor can poll on it.
        return dialog == null ? null : dialog.getView();
    }

    static MessageArrayAdaptor adaptor(ListView list) {
        // The list's adaptor is a HeaderViewListAdapter, so the app's own adaptor is reached
        // through getWrappedAdapter.
        return (MessageArrayAdaptor) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Looks up by title because the adaptor's order is not fixed by the test; a title that is not
     * present runs past the last item.
     */
    static View row(ListView list, String title) {
        MessageArrayAdaptor adaptor = adaptor(list);
        int position = 0;
        while (!title.equals(adaptor.getItem(position).itemTitle)) position++;
        // setSelection scrolls the row into the laid-out range, and idle() lets that layout happen
        // before children are read.
        list.setSelection(position);
        idle();
        // Child views are indexed from the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
