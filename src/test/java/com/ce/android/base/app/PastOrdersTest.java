/*
 * Robolectric tests of the past-orders screen for a seeded user whose placed orders are at
 * Downtown, run against a fresh stub server. setUp resets the OrderManager singleton and selected
 * tab and signs in as that user, keeping the token so tests can ask the server for the same orders
 * the screen lists. pastOrders opens the history screen, placed reads the server's list newest
 * first, and lastOrder fetches the order OrderManager now holds. The tests follow the screen's
 * buttons into the order-method screen or into calls, dialogs and alerts. They then compare the
 * new or changed order on the server with the past one. Others stop the server or end the session
 * to drive the screen's failure paths.
 */
package com.ce.android.base.app;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.startServerAndApp;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.OrderTestSupport.alertMessage;
import static com.ce.android.base.app.OrderTestSupport.awaitAlert;
import static com.ce.android.base.app.OrderTestSupport.awaitText;
import static com.ce.android.base.app.OrderTestSupport.launch;
import static com.ce.android.base.app.OrderTestSupport.nextStarted;
import static com.ce.android.base.app.OrderTestSupport.order;
import static com.ce.android.base.app.OrderTestSupport.pressAlert;
import static com.ce.android.base.app.OrderTestSupport.rowOf;
import static com.ce.android.base.app.OrderTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.order.Order;
import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PastOrdersTest {

    /** The seeded user with placed orders at Downtown: two burgers just now, two burgers and fries ten days ago. */
    private static final String REGULAR = "regular@example.com";

    /**
     * Replaced by each setUp; retryAfterAFailedLoad stops and restarts it on the same port.
     */
    private StubServer server;
    /**
     * The regular user's token, used for the test's own calls to the server.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = startServerAndApp();
        OrderManager.getOrderManagerInstance().clearInstance();
        OrdersTabActivity.SELECTED_TAB_ID = 0;
        // Signs in the user with placed orders, so the history screen has cards to show.
        token = signIn(server, REGULAR, PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * FragmentHostActivity shows the order history because of this extra.
     */
    private FragmentHostActivity pastOrders() {
        return launch(FragmentHostActivity.class, new Intent(ApplicationProvider.getApplicationContext(), FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", "OrdersHistoryFragment"));
    }

    /** The user's placed orders as the server lists them, newest first. */
    private JsonNode placed(int index) throws Exception {
        // One page of up to 100 orders holds the whole list; Jackson's get returns null for an
        // index past the end.
        return call(server, "GET", "orders-history?count=100&page=0", null, token).path("orders").get(index);
    }

    private JsonNode lastOrder() throws Exception {
        return order(server, OrderManager.getOrderManagerInstance().getOrderID());
    }

    @Test
    public void reorderCopiesThePastOrdersItemsIntoANewOrder() throws Exception {
        JsonNode recent = placed(0), past = placed(1);
        FragmentHostActivity history = pastOrders();
        // Waiting for the newest card first ensures the list has loaded before the older card is
        // looked up.
        awaitText(history, "Order #" + recent.path("orderNumber").asText());
        // rowOf with depth 1 reaches the card holding the order number, and the reorder button is
        // found inside that card.
        rowOf(awaitText(history, "Order #" + past.path("orderNumber").asText()), 1).findViewById(R.id.order_history_reorder_button).performClick();

        // The history screen hands over to the order-method screen, launched from the intent it
        // sent.
        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, nextStarted(history));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        Intent toMenu = nextStarted(orderMethod);
        assertEquals(GroupListingActivity.class.getName(), toMenu.getComponent().getClassName());
        // The menu is told this order is a reorder.
        assertTrue(toMenu.getBooleanExtra("intent_extra_store_is_reorder", false));

        JsonNode copy = lastOrder();
        // A reorder makes a new order on the server rather than reopening the past one.
        assertNotEquals(past.path("orderId").asText(), copy.path("orderId").asText());
        JsonNode lines = copy.path("orderItems");
        // The past order's two lines are copied: two burgers with both options, and fries.
        assertEquals(2, lines.size());
        assertEquals("I-BURGER", lines.get(0).path("itemId").asText());
        assertEquals(2, lines.get(0).path("quantity").asInt());
        assertEquals(2, lines.get(0).path("options").size());
        assertEquals("I-FRIES", lines.get(1).path("itemId").asText());
        // The item count sums quantities, 2 burgers plus 1 fries giving 3.
        assertEquals(3, OrderManager.getOrderManagerInstance().getTotalItemCount());
    }

    @Test
    public void newOrderAtAPastOrdersStoreStartsEmpty() throws Exception {
        JsonNode recent = placed(0);
        FragmentHostActivity history = pastOrders();
        // New order uses the card's store but copies none of its items.
        rowOf(awaitText(history, "Order #" + recent.path("orderNumber").asText()), 1).findViewById(R.id.order_history_new_order_button).performClick();

        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, nextStarted(history));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        nextStarted(orderMethod);
        assertEquals("S100", lastOrder().path("locationId").asText());
        // The new order at S100 has no items.
        assertEquals(0, lastOrder().path("orderItems").size());
    }

    @Test
    public void anOrdersCardCallsItsStoreAndTellsTheStoreTheUserIsHere() throws Exception {
        JsonNode burgers = placed(0);
        FragmentHostActivity history = pastOrders();
        awaitText(history, "Order #" + burgers.path("orderNumber").asText());
        ((ExpandableListView) history.findViewById(R.id.expandable_order_history)).expandGroup(0);
        awaitText(history, "2 × Classic Burger");
        awaitText(history, "Medium, Cheddar");
        awaitText(history, "Total: $21.04");
        // Idling the main looper lets the instructions dialog show before its message is read.
        awaitText(history, "Special instructions").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No onions", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the dialog does not cover the card for the taps that follow.
        ShadowDialog.getLatestDialog().dismiss();

        // The device is given telephony and the CALL_PHONE permission before the tap, as the
        // intent expected next is ACTION_CALL to the store.
        shadowOf(history.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(history.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        awaitText(history, "Call the store").performClick();
        Intent call = nextStarted(history);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2175550100", call.getDataString());

        awaitText(history, "I'm here").performClick();
        DialogFragment alert = awaitAlert(history);
        // The confirmation names the store and the order number.
        assertEquals("Thanks! Downtown knows you're here for order #" + burgers.path("orderNumber").asText() + ".", alertMessage(alert));
        pressAlert(alert, true);
        waitFor(() -> withText(history.getWindow().getDecorView(), "I'm here") == null);
        assertEquals(0, call(server, "GET", "orders-history?count=100&page=0&imhereeligible=true", null, token).path("orders").size());
    }

    @Test
    public void aUserWithoutOrdersIsToldSo() throws Exception {
        // Signs in the default user, who has no placed orders, in place of the regular user.
        signIn(server, EMAIL, PASSWORD);
        awaitText(pastOrders(), "You have no past orders yet.");
    }

    /** The user told the store they are here on another device: pulling down shows the order without the button. */
    @Test
    public void pullingDownReloadsTheOrders() throws Exception {
        JsonNode recent = placed(0);
        FragmentHostActivity history = pastOrders();
        ExpandableListView list = history.findViewById(R.id.expandable_order_history);
        awaitText(history, "Order #" + recent.path("orderNumber").asText());
        list.expandGroup(0);
        awaitText(history, "I'm here");
        // Marks the order on the server directly, as another device would, so only a reload can
        // show the change.
        call(server, "POST", "users/" + recent.path("userId").asText() + "/orders/markimhere", "{}", token);
        SwipeRefreshLayout pull = history.findViewById(R.id.order_history_layout_swipe_to_refresh);
        // Fires the listener the screen registered, read from SwipeRefreshLayout's private
        // mListener field, the callback a pull-down gesture triggers.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        awaitText(history, "Order #" + recent.path("orderNumber").asText());
        // The reload rebuilds the list, so the group is expanded again before its buttons are
        // checked.
        list.expandGroup(0);
        awaitText(history, "Call the store");
        assertNull(withText(history.getWindow().getDecorView(), "I'm here"));
    }

    @Test
    public void aPastItemTheMenuNoLongerHasIsExplainedAndTheProgressCloses() throws Exception {
        JsonNode recent = placed(0);
        FragmentHostActivity history = pastOrders();
        rowOf(awaitText(history, "Order #" + recent.path("orderNumber").asText()), 1).findViewById(R.id.order_history_reorder_button).performClick();
        Intent reorder = nextStarted(history);
        // The menu has dropped the item since the order was placed.
        Order past = reorder.getParcelableExtra("intent_extra_store_reorder_item");
        // An item id the menu does not have stands in for a dropped item; the changed order is put
        // back on the intent before launch.
        past.getOrderItems().get(0).setItemId("I-RETIRED");
        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, reorder.putExtra("intent_extra_store_reorder_item", past));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        // The user sees the app's item-not-available message.
        assertEquals(orderMethod.getString(R.string.item_not_available_message), alertMessage(awaitAlert(orderMethod)));
        // The progress indicator must be closed after the failure.
        assertFalse(CustomProgressDialog.getInstance().isShowingProgress());
    }

    @Test
    public void retryAfterAFailedLoadListsTheOrders() throws Exception {
        JsonNode recent = placed(0);
        // Kept so the server can come back on the same address the app is using.
        int port = server.port();
        // Stopped before the screen opens, so its first load fails and an alert appears.
        server.stop();
        FragmentHostActivity history = pastOrders();
        DialogFragment alert = awaitAlert(history);
        server.start(port);
        // With the server back, the positive button retries the load and the newest order is
        // listed.
        pressAlert(alert, true);
        awaitText(history, "Order #" + recent.path("orderNumber").asText());
    }

    @Test
    public void aRefusedSessionSignsTheUserOut() throws Exception {
        // Logging out on the server makes it refuse the token the app still holds.
        call(server, "POST", "/dravivia-user-api/clients/demo-client/users/logout", "{}", token);
        FragmentHostActivity history = pastOrders();
        awaitAlert(history);
        // After the refusal, the app no longer holds a session.
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
    }
}
