/*
 * Robolectric tests of the pickup side of the order-method screen against a stub server: starting
 * an order, reopening it, browsing without one, picking or being refused a time slot, changing
 * store and filling in the signed-in customer. setUp resets the OrderManager singleton and the
 * static selected tab so each test starts with no current order. orderMethodFor launches the
 * screen for a store and waits until its default time shows. Most tests then drive the page by
 * visible text, follow the intents it starts and read the resulting order back from the server by
 * the id OrderManager holds.
 */
package com.ce.android.base.app;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.startServerAndApp;
import static com.ce.android.base.app.OrderTestSupport.awaitText;
import static com.ce.android.base.app.OrderTestSupport.launch;
import static com.ce.android.base.app.OrderTestSupport.nextStarted;
import static com.ce.android.base.app.OrderTestSupport.order;
import static com.ce.android.base.app.OrderTestSupport.rowOf;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.OrderTestSupport.JSON;
import static com.ce.android.base.app.OrderTestSupport.store;
import static com.ce.android.base.app.OrderTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.stores.Store;

import java.time.LocalDate;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderMethodTest {

    /**
     * A fresh server per test, stopped in tearDown, so orders made by one test are not seen by the
     * next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServerAndApp();
        // Clears any order id left behind; browsingTheMenu relies on the id being null unless this
        // test makes an order.
        OrderManager.getOrderManagerInstance().clearInstance();
        OrdersTabActivity.SELECTED_TAB_ID = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickupOrderStartedFromTheStoresListLandsOnTheStoresMenu() throws Exception {
        // FragmentHostActivity chooses its fragment from this extra, here the stores list.
        FragmentHostActivity stores = launch(FragmentHostActivity.class, new Intent(ApplicationProvider.getApplicationContext(), FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", "StoresTabFragment"));
        // Clicks the Downtown row, whose started intent is launched as the next screen exactly as
        // the list built it.
        rowOf(awaitText(stores, "Downtown"), 1).performClick();
        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, nextStarted(stores));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();

        Intent toMenu = nextStarted(orderMethod);
        assertEquals(GroupListingActivity.class.getName(), toMenu.getComponent().getClassName());
        // The flag tells the menu that ordering is possible, unlike the browse-only path tested
        // below.
        assertTrue(toMenu.getBooleanExtra("intent_extra_store_has_order_capability", false));
        JsonNode order = order(server, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("S100", order.path("locationId").asText());
        assertEquals("PICKUP", order.path("orderType").asText());
        assertEquals("", order.path("requestedFulfillTime").asText());

        // Launching the menu from the same intent proves it carries enough to load S100's items.
        GroupListingActivity menu = launch(GroupListingActivity.class, toMenu);
        awaitText(menu, "Classic Burger");
        awaitText(menu, "Veggie Burger");
    }

    @Test
    public void startingTheSameOrderAgainReopensItsMenu() throws Exception {
        OrdersTabActivity orderMethod = orderMethodFor(store(server, "S100"));
        awaitText(orderMethod, "Start order").performClick();
        // The first started intent must be consumed, or the nextStarted below would return it
        // instead of the second one.
        nextStarted(orderMethod);
        String orderId = OrderManager.getOrderManagerInstance().getOrderID();

        // A second Start order must reuse the current order, so the id is compared after it.
        awaitText(orderMethod, "Start order").performClick();
        assertEquals(GroupListingActivity.class.getName(), nextStarted(orderMethod).getComponent().getClassName());
        assertEquals(orderId, OrderManager.getOrderManagerInstance().getOrderID());
    }

    /**
     * Waits for "As soon as possible" so the time list is loaded before a test taps anything.
     */
    private OrdersTabActivity orderMethodFor(Store store) throws Exception {
        OrdersTabActivity screen = launch(OrdersTabActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), OrdersTabActivity.class).putExtra("location.store", store));
        awaitText(screen, "As soon as possible");
        return screen;
    }

    @Test
    public void browsingTheMenuCreatesNoOrderAndOffersNoCustomizing() throws Exception {
        OrdersTabActivity orderMethod = orderMethodFor(store(server, "S100"));
        awaitText(orderMethod, "Browse the menu").performClick();
        Intent toMenu = nextStarted(orderMethod);
        // Browsing must pass false, and the order id stays null, so no order was created.
        assertFalse(toMenu.getBooleanExtra("intent_extra_store_has_order_capability", true));
        assertNull(OrderManager.getOrderManagerInstance().getOrderID());

        GroupListingActivity menu = launch(GroupListingActivity.class, toMenu);
        // With no order, tapping an item must hide both the customizing panel and the cart text.
        rowOf(awaitText(menu, "Classic Burger"), 1).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.group_listing_customize_scroll).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.group_listing_cart_text).getVisibility());
    }

    @Test
    public void aSlotOfAnotherDayIsSentAndAFullSlotIsRefused() throws Exception {
        OrdersTabActivity orderMethod = orderMethodFor(store(server, "S100"));
        // Midnight today has passed: the server marks it full, and the page keeps ASAP.
        rowOf(awaitText(orderMethod, "12:00 AM"), 1).performClick();
        // The refusal message appears while the page keeps its current time.
        awaitText(orderMethod, "That time is full. Choose another time.");

        rowOf(awaitText(orderMethod, "Tomorrow"), 1).performClick();
        // Waiting for "As soon as possible" to go ensures the slots shown are tomorrow's before
        // 9:15 AM is picked.
        waitFor(() -> withText(orderMethod.getWindow().getDecorView(), "As soon as possible") == null);
        rowOf(awaitText(orderMethod, "9:15 AM"), 1).performClick();
        awaitText(orderMethod, "Start order").performClick();
        nextStarted(orderMethod);
        // Tomorrow's date with T09:15:00 is sent as the requested time.
        assertEquals(LocalDate.now().plusDays(1) + "T09:15:00",
                order(server, OrderManager.getOrderManagerInstance().getOrderID()).path("requestedFulfillTime").asText());
    }

    @Test
    public void changingStoreWithAnEmptyCartOpensTheStoresList() throws Exception {
        OrdersTabActivity orderMethod = orderMethodFor(store(server, "S100"));
        // With an empty cart, changing store goes straight to the stores list.
        awaitText(orderMethod, "Change store").performClick();
        Intent toStores = nextStarted(orderMethod);
        assertEquals(FragmentHostActivity.class.getName(), toStores.getComponent().getClassName());
        assertEquals("StoresTabFragment", toStores.getStringExtra("bottom_tab_navigation_fragment"));

        FragmentHostActivity stores = launch(FragmentHostActivity.class, toStores);
        awaitText(stores, "Lakeside");
        // Lakeside's row is marked "No online orders"; tapping it must not start any screen.
        rowOf(awaitText(stores, "No online orders"), 1).performClick();
        // Written out in full because this file does not import shadowOf statically.
        assertNull(org.robolectric.Shadows.shadowOf(stores).getNextStartedActivity());
    }

    @Test
    public void signedInUsersDetailsBecomeTheOrdersCustomerWithoutLeavingTheProgressUp() throws Exception {
        // Only the sign-in matters here; the returned token is not used.
        signIn(server, EMAIL, PASSWORD);
        // The server's app config is installed before the screen launches, so the screen reads it
        // at start.
        DraviviaAplication.getDraviviaAplicationInstance().setAppConfigs(
                JSON.treeToValue(call(server, "GET", "clients/demo-client/webappconfig", null, null), AppConfigResponse.class));
        orderMethodFor(store(server, "S100"));
        // Customer details arrive asynchronously, so the test waits for them to be set.
        waitFor(() -> OrderManager.getOrderManagerInstance().getCustomer() != null);
        assertEquals("Dana", OrderManager.getOrderManagerInstance().getCustomer().getFirstName());
        // Once the details are in, the progress indicator must be down.
        assertFalse(CustomProgressDialog.getInstance().isShowingProgress());
    }
}
