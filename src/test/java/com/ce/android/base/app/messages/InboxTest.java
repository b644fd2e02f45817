/*
 * Robolectric tests for the inbox list in MainActivity, plus static helpers that MessageDetailTest
 * reuses. Each test starts a stub server, signs in and opens the inbox through the main inbox
 * button, then waits on the row count of MessageArrayAdaptor. Server-side effects are checked with
 * MessagesTestSupport.status. A swipe is simulated by dispatching motion events to a row. Paging
 * is simulated by calling the fragment's scroll-listener callbacks directly. The main looper is
 * idled between steps so queued UI work runs. tearDown hides the progress dialog and stops the
 * server.
 */
package com.ce.android.base.app.messages;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.messages.MessagesTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private StubServer server;

    @After
    public void tearDown() {
        // Hides whatever progress CustomProgressDialog.getInstance() may still show from this
        // test's screens before the server stops.
        CustomProgressDialog.getInstance().hideProgress();
        server.stop();
    }

    @Test
    public void inboxListsMessagesAndOffersCountsUnreadAndDeletesASwipedOffer() throws Exception {
        server = AppTestSupport.startServerAndApp();
        String token = signIn(server, EMAIL, PASSWORD);
        MainActivity main = openInbox();
        ListView list = main.findViewById(R.id.appContentList);
        // The default seed gives four rows of messages and offers, and the inbox button shows that
        // count in its label.
        waitFor(() -> adaptor(list).getCount() == 4);
        assertEquals("Inbox (4)", ((Button) main.findViewById(R.id.main_inbox_button)).getText().toString());

        swipeAndDelete(list, "10% off your order");
        waitFor(() -> adaptor(list).getCount() == 3);
        assertEquals("Offer deleted.", ShadowToast.getTextOfLatestToast());
        // status returns "DELETED" when the id is no longer listed, so this proves the server
        // dropped the offer.
        assertEquals("DELETED", status(server, token, "OFF-1"));
        // position returns -1 when no row carries the title.
        assertEquals(-1, position(list, "10% off your order"));
        assertEquals("Inbox (3)", ((Button) main.findViewById(R.id.main_inbox_button)).getText().toString());
    }

    @Test
    public void aUniversalOfferCannotBeDeletedAndStaysListed() throws Exception {
        server = AppTestSupport.startServerAndApp();
        String token = signIn(server, EMAIL, PASSWORD);
        MainActivity main = openInbox();
        ListView list = main.findViewById(R.id.appContentList);
        waitFor(() -> adaptor(list).getCount() == 4);

        // Deleting this offer is refused: an alert appears, the row stays, and the server status
        // remains "NEW".
        swipeAndDelete(list, "$2 off any order");
        waitFor(() -> alertMessage(main) != null);
        assertEquals("We could not complete your request. Please try again.", alertMessage(main));
        assertTrue(position(list, "$2 off any order") >= 0);
        assertEquals("NEW", status(server, token, "OFF-2"));
    }

    @Test
    public void offlineTheInboxOffersRetryWhichLoadsItOnceBackOnline() throws Exception {
        server = AppTestSupport.startServerAndApp();
        signIn(server, EMAIL, PASSWORD);
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and then cleared, so the inbox opens as if offline; it is
        // restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = openInbox();
        waitFor(() -> alertMessage(main) != null);
        assertEquals("Please check your connection and try again.", alertMessage(main));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The alert's positive button retries; with the network back, the load succeeds and four
        // rows appear.
        main.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog").getView()
                .findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        ListView list = main.findViewById(R.id.appContentList);
        waitFor(() -> adaptor(list).getCount() == 4);
    }

    @Test
    public void draggingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        MainActivity main = inboxWithTwoPages();
        ListView list = main.findViewById(R.id.appContentList);
        // The inbox already holds both pages. This drag comes after the last page, and the sleep
        // and idle give any further request time to land, yet the count stays at 104.
        dragToEnd((MessagesFragment) fragment(main), list);
        Thread.sleep(500);
        idle();
        assertEquals(104, adaptor(list).getCount());
    }

    @Test
    public void backFromAnotherScreenShowsTheLoadedPagesOnce() throws Exception {
        MainActivity main = inboxWithTwoPages();
        main.findViewById(R.id.main_transactions_button).performClick();
        idle();
        // Returning from the transactions screen must not add the loaded pages again: the count
        // stays 104 rather than growing.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(104, adaptor(main.findViewById(R.id.appContentList)).getCount());
    }

    /** Seeds 100 more messages, opens the inbox and drags to its end: 104 rows, the second page loaded. */
    private MainActivity inboxWithTwoPages() throws Exception {
        // Appends 100 messages, MSG-P1 to MSG-P100, each with audience "ALL", to the four seeded
        // items, making 104.
        server = MessagesTestSupport.startServer(seed -> {
            ArrayNode messages = (ArrayNode) seed.get("messages");
            for (int i = 1; i <= 100; i++) {
                messages.add(MessagesTestSupport.JSON.createObjectNode().put("messageId", "MSG-P" + i).put("title", "News " + i)
                        .put("shortDescription", "Item " + i).put("messageType", "MESSAGE").put("_audience", "ALL"));
            }
        });
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = openInbox();
        ListView list = main.findViewById(R.id.appContentList);
        // The first load stops at 102 rows; the remaining two arrive with the next page.
        waitFor(() -> adaptor(list).getCount() == 102);
        dragToEnd((MessagesFragment) fragment(main), list);
        waitFor(() -> adaptor(list).getCount() == 104);
        return main;
    }

    static MainActivity openInbox() {
        return openInboxScreen().get();
    }

    /**
     * Returns the controller rather than the activity, so callers can drive its lifecycle, as
     * MessageDetailTest does with pause and resume.
     */
    static ActivityController<MainActivity> openInboxScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_inbox_button).performClick();
        idle();
        return main;
    }

    static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static MessageArrayAdaptor adaptor(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added,
        // so it is unwrapped first.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Before any adapter is set, an empty adaptor is returned, so polling lambdas read a count
        // of 0 instead of failing on null.
        return adapter == null ? new MessageArrayAdaptor(list.getContext(), new java.util.ArrayList<>(), false)
                : (MessageArrayAdaptor) adapter;
    }

    static int position(ListView list, String title) {
        MessageArrayAdaptor adaptor = adaptor(list);
        // A linear search on each item's itemTitle; the first match wins.
        for (int i = 0; i < adaptor.getCount(); i++) {
            if (title.equals(adaptor.getItem(i).itemTitle)) return i;
        }
        return -1;
    }

    /** The row of that title as the list shows it (scrolled into view). */
    static View row(ListView list, String title) {
        int position = position(list, title);
        // ListView only has child views for the visible rows, so the row is selected to scroll it
        // into view. Its child index is then its position minus the first visible position; for
        // example, position 50 with row 47 first visible is child 3.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void swipeAndDelete(ListView list, String title) {
        View row = row(list, title);
        long t = SystemClock.uptimeMillis();
        // The three events move from x=400 to x=100 within 100 ms, a leftward swipe across the
        // row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 32, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 32, 0));
        idle();
        // The row is looked up again after idling, because the list may have rebound its views,
        // before its delete button is clicked.
        row(list, title).findViewById(R.id.message_item_delete).performClick();
    }

    /** Taps the row of that title, as a finger would. */
    static void tap(ListView list, String title) {
        View row = row(list, title);
        long t = SystemClock.uptimeMillis();
        // The down and up events are 80 ms and one pixel apart, so they read as a tap and not a
        // drag.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 101, 30, 0));
        idle();
    }

    static void dragToEnd(MessagesFragment inbox, ListView list) {
        // Selects the last row so the visible range reaches the end of the list.
        list.setSelection(adaptor(list).getCount() - 1);
        idle();
        // Calls the fragment's scroll callbacks directly with a touch-scroll state and the current
        // visible range, as a finger drag would.
        inbox.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        inbox.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the app's alert dialog on screen, or null. */
    static String alertMessage(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog");
        View view = dialog == null ? null : dialog.getView();
        // Returns null while no alert fragment is attached or its view is not yet created.
        return view == null ? null : ((TextView) view.findViewById(R.id.custom_alert_dialog_message)).getText().toString();
    }
}
