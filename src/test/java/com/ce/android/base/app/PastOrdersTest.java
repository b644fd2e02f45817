package com.ce.android.base.app;

import static com.ce.android.base.app.AppTestSupport.startServerAndApp;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.OrderTestSupport.alertMessage;
import static com.ce.android.base.app.OrderTestSupport.awaitAlert;
import static com.ce.android.base.app.OrderTestSupport.awaitText;
import static com.ce.android.base.app.OrderTestSupport.call;
import static com.ce.android.base.app.OrderTestSupport.launch;
import static com.ce.android.base.app.OrderTestSupport.nextStarted;
import static com.ce.android.base.app.OrderTestSupport.order;
import static com.ce.android.base.app.OrderTestSupport.placeOrder;
import static com.ce.android.base.app.OrderTestSupport.pressAlert;
import static com.ce.android.base.app.OrderTestSupport.rowOf;
import static com.ce.android.base.app.OrderTestSupport.signIn;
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
import android.view.View;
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

    private static final String BURGERS = "{\"itemId\":\"I-BURGER\",\"groupId\":\"G-BURGERS\",\"quantity\":2,\"options\":["
            + "{\"itemId\":\"O-MEDIUM\",\"groupId\":\"G-COOK\",\"quantity\":1},{\"itemId\":\"O-CHEDDAR\",\"groupId\":\"G-CHEESE\",\"quantity\":1}],\"itemInstructions\":\"No onions\"}";
    private static final String FRIES = "{\"itemId\":\"I-FRIES\",\"groupId\":\"G-SIDES\",\"quantity\":1}";
    private static final String COFFEE = "{\"itemId\":\"I-COFFEE\",\"groupId\":\"G-DRINKS\",\"quantity\":1}";

    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = startServerAndApp();
        OrderManager.getOrderManagerInstance().clearInstance();
        OrdersTabActivity.SELECTED_TAB_ID = 0;
        token = signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentHostActivity pastOrders() {
        return launch(FragmentHostActivity.class, new Intent(ApplicationProvider.getApplicationContext(), FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", "OrdersHistoryFragment"));
    }

    private JsonNode lastOrder() throws Exception {
        return order(server, OrderManager.getOrderManagerInstance().getOrderID());
    }

    @Test
    public void reorderCopiesThePastOrdersItemsIntoANewOrder() throws Exception {
        JsonNode past = placeOrder(server, token, "S100", BURGERS, FRIES);
        JsonNode coffee = placeOrder(server, token, "S100", COFFEE);
        FragmentHostActivity history = pastOrders();
        awaitText(history, "Order #" + coffee.path("orderNumber").asText());
        rowOf(awaitText(history, "Order #" + past.path("orderNumber").asText()), 1).findViewById(R.id.order_history_reorder_button).performClick();

        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, nextStarted(history));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        Intent toMenu = nextStarted(orderMethod);
        assertEquals(GroupListingActivity.class.getName(), toMenu.getComponent().getClassName());
        assertTrue(toMenu.getBooleanExtra("intent_extra_store_is_reorder", false));

        JsonNode copy = lastOrder();
        assertNotEquals(past.path("orderId").asText(), copy.path("orderId").asText());
        JsonNode lines = copy.path("orderItems");
        assertEquals(2, lines.size());
        assertEquals("I-BURGER", lines.get(0).path("itemId").asText());
        assertEquals(2, lines.get(0).path("quantity").asInt());
        assertEquals(2, lines.get(0).path("options").size());
        assertEquals("I-FRIES", lines.get(1).path("itemId").asText());
        assertEquals(3, OrderManager.getOrderManagerInstance().getTotalItemCount());
    }

    @Test
    public void newOrderAtAPastOrdersStoreStartsEmpty() throws Exception {
        JsonNode coffee = placeOrder(server, token, "S100", COFFEE);
        FragmentHostActivity history = pastOrders();
        rowOf(awaitText(history, "Order #" + coffee.path("orderNumber").asText()), 1).findViewById(R.id.order_history_new_order_button).performClick();

        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, nextStarted(history));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        nextStarted(orderMethod);
        assertEquals("S100", lastOrder().path("locationId").asText());
        assertEquals(0, lastOrder().path("orderItems").size());
    }

    @Test
    public void anOrdersCardCallsItsStoreAndTellsTheStoreTheUserIsHere() throws Exception {
        JsonNode burgers = placeOrder(server, token, "S100", BURGERS);
        FragmentHostActivity history = pastOrders();
        awaitText(history, "Order #" + burgers.path("orderNumber").asText());
        ((ExpandableListView) history.findViewById(R.id.expandable_order_history)).expandGroup(0);
        awaitText(history, "2 × Classic Burger");
        awaitText(history, "Medium, Cheddar");
        awaitText(history, "Total: $21.04");
        awaitText(history, "Special instructions").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No onions", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(history.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(history.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        awaitText(history, "Call the store").performClick();
        Intent call = nextStarted(history);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2175550100", call.getDataString());

        awaitText(history, "I'm here").performClick();
        DialogFragment alert = awaitAlert(history);
        assertEquals("Thanks! Downtown knows you're here for order #" + burgers.path("orderNumber").asText() + ".", alertMessage(alert));
        pressAlert(alert, true);
        waitFor(() -> withText(history.getWindow().getDecorView(), "I'm here") == null);
        assertEquals(0, call(server, "GET", "orders-history?count=100&page=0&imhereeligible=true", null, token).path("orders").size());
    }

    @Test
    public void aUserWithoutOrdersIsToldSoAndPullingDownShowsNewOrders() throws Exception {
        FragmentHostActivity history = pastOrders();
        View empty = awaitText(history, "You have no past orders yet.");
        JsonNode coffee = placeOrder(server, token, "S100", COFFEE);
        SwipeRefreshLayout pull = history.findViewById(R.id.order_history_layout_swipe_to_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        awaitText(history, "Order #" + coffee.path("orderNumber").asText());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aPastItemTheMenuNoLongerHasIsExplainedAndTheProgressCloses() throws Exception {
        JsonNode coffee = placeOrder(server, token, "S100", COFFEE);
        FragmentHostActivity history = pastOrders();
        rowOf(awaitText(history, "Order #" + coffee.path("orderNumber").asText()), 1).findViewById(R.id.order_history_reorder_button).performClick();
        Intent reorder = nextStarted(history);
        // The menu has dropped the item since the order was placed.
        Order past = reorder.getParcelableExtra("intent_extra_store_reorder_item");
        past.getOrderItems().get(0).setItemId("I-RETIRED");
        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, reorder.putExtra("intent_extra_store_reorder_item", past));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        assertEquals(orderMethod.getString(R.string.item_not_available_message), alertMessage(awaitAlert(orderMethod)));
        assertFalse(CustomProgressDialog.getInstance().isShowingProgress());
    }

    @Test
    public void retryAfterAFailedLoadListsTheOrders() throws Exception {
        JsonNode coffee = placeOrder(server, token, "S100", COFFEE);
        int port = server.port();
        server.stop();
        FragmentHostActivity history = pastOrders();
        DialogFragment alert = awaitAlert(history);
        server.start(port);
        pressAlert(alert, true);
        awaitText(history, "Order #" + coffee.path("orderNumber").asText());
    }

    @Test
    public void aRefusedSessionSignsTheUserOut() throws Exception {
        call(server, "POST", "/dravivia-user-api/clients/demo-client/users/logout", "{}", token);
        FragmentHostActivity history = pastOrders();
        awaitAlert(history);
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
    }
}
