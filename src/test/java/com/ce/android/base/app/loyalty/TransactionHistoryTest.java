/*
 * Robolectric tests for the transaction history screen, run against a stub server started on an
 * edited seed. Most tests go through openTransactions. It adds a second in-store visit to the
 * first seeded user, signs in, opens the screen and fakes telephony support so the call buttons
 * can start an activity. Tests then wait on the expandable list's group count, expand groups and
 * click views. Started activities are checked through the shadow activity, and alerts through
 * ShadowDialog or the fragment tagged "custom_alert_dialog". Each test assigns server, and
 * tearDown stops it.
 */
package com.ce.android.base.app.loyalty;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.awaitText;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.idle;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.fragment.TransactionHistoryFragment;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TransactionHistoryTest {

    /**
     * Assigned by each test, either in openTransactions or directly, before signing in.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // Stops this test's server so the next test can start its own.
        server.stop();
    }

    /** The seeded user's in-store visit at Lakeside (3 days ago) and one at the Airport store (yesterday). */
    private MainActivity openTransactions() throws Exception {
        // The edit runs on the seed before the server starts. It appends a visit at store S300,
        // one day old, whose single fries item carries the instruction "Extra salt"; the first
        // test reads that text back from the dialog.
        server = LoyaltyTestSupport.start(seed -> {
            ArrayNode visits = (ArrayNode) seed.path("users").get(0).path("posTransactions");
            ObjectNode airport = visits.addObject().put("storeId", "S300").put("daysAgo", 1);
            airport.putArray("items").addObject().put("itemId", "I-FRIES").put("groupId", "G-SIDES").put("quantity", 1)
                    .put("itemInstructions", "Extra salt");
        });
        // Signs in before MainActivity is built, so the main screen opens as the seeded user.
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = LoyaltyTestSupport.openMain();
        main.findViewById(R.id.main_transactions_button).performClick();
        idle();
        // Confirms the transactions button put TransactionHistoryFragment on screen, not some
        // other screen.
        assertEquals(TransactionHistoryFragment.class, LoyaltyTestSupport.screen(main).getClass());
        // The first test expects a tap on "Call the store" to start an ACTION_CALL intent. So the
        // shadow package manager reports telephony and the shadow application grants CALL_PHONE.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        return main;
    }

    @Test
    public void transactionsListTheVisitsShowAnItemsInstructionsCallTheStoreAndReorder() throws Exception {
        MainActivity main = openTransactions();
        ExpandableListView list = main.findViewById(R.id.expandable_order_history);
        // Two groups means both the seeded visit and the one added in openTransactions have
        // loaded.
        com.ce.android.base.app.AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // The header text is built from the order number that the adapter holds for group 1, so no
        // number is hard-coded.
        awaitText(main, "Order #" + number(list, 1));
        list.expandGroup(1);
        awaitText(main, "2 × Coffee");
        awaitText(main, "Paid Credit Card: $5.35");
        awaitText(main, "Call the store").performClick();
        Intent call = awaitStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2175550200", call.getDataString());

        // Collapsing group 1 before expanding group 0 leaves only group 0's child rows on screen
        // for awaitText to search.
        list.collapseGroup(1);
        list.expandGroup(0);
        awaitText(main, "Special instructions").performClick();
        idle();
        // The instructions open a platform dialog, so the text is read from android.R.id.message
        // rather than the custom alert's message view.
        assertEquals("Extra salt", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // getGroupView with a null convertView inflates a fresh header for group 1, so its reorder
        // button can be clicked without scrolling it into view.
        list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.order_history_reorder_button).performClick();
        Intent reorder = awaitStarted(main);
        assertEquals(OrdersTabActivity.class.getName(), reorder.getComponent().getClassName());
        assertTrue(reorder.getBooleanExtra("intent_extra_store_is_reorder", false));
        // The default passed is true, so a missing extra fails this check instead of passing as
        // false.
        assertEquals(false, reorder.getBooleanExtra("intent_extra_store_is_reorder_with_new_order", true));
    }

    @Test
    public void aStoreTakingNoOrdersOrWithoutAPhoneNumberIsExplained() throws Exception {
        MainActivity main = openTransactions();
        ExpandableListView list = main.findViewById(R.id.expandable_order_history);
        com.ce.android.base.app.AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Group 0 is the added S300 visit: in the first test, expanding group 0 is what shows the
        // "Special instructions" row.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.order_history_reorder_button).performClick();
        View message = awaitAlertMessage(main);
        assertEquals(main.getString(R.string.past_orders_reorder_button_error_pop_up_message), ((TextView) message).getText().toString());
        // A null next-started activity proves the refused reorder launched nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Dismisses the first alert so the later lookup by the same tag finds the new one.
        dismissAlert(main);

        list.expandGroup(0);
        awaitText(main, "Call the store").performClick();
        message = awaitAlertMessage(main);
        assertEquals(main.getString(R.string.custom_dialog_alert_no_phone_number_available_message_text), ((TextView) message).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutTransactionsTheUserIsToldSoAndRetryAfterAnOutageLoadsThem() throws Exception {
        // putArray replaces the user's posTransactions with an empty array, so a successful load
        // has nothing to list.
        server = LoyaltyTestSupport.start(seed -> ((ObjectNode) seed.path("users").get(0)).putArray("posTransactions"));
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = LoyaltyTestSupport.openMain();
        // The port is kept so that restarting on it later brings the server back at the address
        // the app already uses.
        int port = server.port();
        server.stop();
        main.findViewById(R.id.main_transactions_button).performClick();
        idle();
        // With the server stopped, loading the screen fails and raises the custom alert.
        awaitAlertMessage(main);
        // Brings the server back before the alert's positive button retries the load.
        server.start(port);
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog"))
                .requireView().findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        awaitText(main, "You have no transactions yet.");
    }

    @Test
    public void aPickupOrderWaitingForTheUserTellsTheStoreTheUserIsHere() throws Exception {
        // The seeded regular user: a pickup placed just now (waiting for the user), one ten days ago, one in-store visit.
        server = LoyaltyTestSupport.start(seed -> { });
        // The token is kept for calling the API directly, both before and after the app acts.
        String token = com.ce.android.base.app.AppTestSupport.signIn(server, "regular@example.com", com.ce.android.base.app.AppTestSupport.PASSWORD);
        // The brand's order history type is set before MainActivity is built.
        LoyaltyTestSupport.brand().orderHistoryType = IBrandProperties.OrderHistoryType.TRANSACTION_HISTORY;
        // Reads the first order returned with imhereeligible=true through the API, so the expected
        // message carries the server's own order number.
        String number = com.ce.android.base.app.AppTestSupport.call(server, "GET", "orders-history?count=100&page=0&imhereeligible=true", null, token)
                .path("orders").get(0).path("orderNumber").asText();
        MainActivity main = LoyaltyTestSupport.openMain();
        main.findViewById(R.id.main_transactions_button).performClick();
        idle();
        ExpandableListView list = main.findViewById(R.id.expandable_order_history);
        // Three groups: the seeded pickup placed just now, the one from ten days ago and the
        // in-store visit.
        com.ce.android.base.app.AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        list.expandGroup(0);
        awaitText(main, "I'm here").performClick();
        // Waits until a dialog exists and its custom message view is laid out before reading the
        // text.
        com.ce.android.base.app.AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_message) != null);
        assertEquals("Thanks! Downtown knows you're here for order #" + number + ".",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        idle();
        assertNull(LoyaltyTestSupport.withText(main.getWindow().getDecorView(), "I'm here"));
        // The server now lists no eligible orders, so the arrival was recorded there, not only on
        // screen.
        assertEquals(0, com.ce.android.base.app.AppTestSupport.call(server, "GET", "orders-history?count=100&page=0&imhereeligible=true", null, token).path("orders").size());
    }

    private static String number(ExpandableListView list, int group) {
        // The adapter's groups are Order objects; the cast fails the test if a group holds
        // anything else.
        return ((com.dravivia.sdk.data.jackson.order.Order) list.getExpandableListAdapter().getGroup(group)).getOrderNumber();
    }

    /**
     * getNextStartedActivity removes the intent it returns. The one-element array keeps the intent
     * found inside the polling lambda, since it cannot be asked for again.
     */
    private static Intent awaitStarted(MainActivity main) throws InterruptedException {
        Intent[] next = new Intent[1];
        com.ce.android.base.app.AppTestSupport.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits until the alert fragment exists, its view is inflated and the message view is found,
     * then returns that view.
     */
    private static View awaitAlertMessage(MainActivity main) throws InterruptedException {
        View[] message = new View[1];
        com.ce.android.base.app.AppTestSupport.waitFor(() -> {
            Fragment alert = main.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog");
            return alert != null && alert.getView() != null
                    && (message[0] = alert.getView().findViewById(R.id.custom_alert_dialog_message)) != null;
        });
        return message[0];
    }

    private static void dismissAlert(MainActivity main) {
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog")).dismiss();
        // Idling lets the fragment manager finish removing the dialog before the test goes on.
        idle();
    }
}
