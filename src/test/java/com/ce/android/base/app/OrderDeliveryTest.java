/*
 * Robolectric tests of the delivery tab of the order-method screen, each run against a fresh stub
 * server and checked both on screen and in the order the server then holds. setUp starts the
 * server and app and resets the OrderManager singleton and the static selected tab, so no order or
 * tab carries over between tests. Tests open the page through onDeliveryPage, which launches the
 * screen for store S100, selects the second tab and waits for it to load. The time-change tests
 * first call changeTimeOfANewPickupOrder, which creates a pickup order on the server and makes it
 * the current one. They then check that the same order id was updated rather than replaced.
 */
package com.ce.android.base.app;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.startServerAndApp;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.OrderTestSupport.JSON;
import static com.ce.android.base.app.OrderTestSupport.awaitAlert;
import static com.ce.android.base.app.OrderTestSupport.awaitText;
import static com.ce.android.base.app.OrderTestSupport.launch;
import static com.ce.android.base.app.OrderTestSupport.nextStarted;
import static com.ce.android.base.app.OrderTestSupport.order;
import static com.ce.android.base.app.OrderTestSupport.pressAlert;
import static com.ce.android.base.app.OrderTestSupport.rowOf;
import static com.ce.android.base.app.OrderTestSupport.store;
import static com.ce.android.base.app.OrderTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDeliveryTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so each test talks to a server with only
     * the seeded data.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServerAndApp();
        // OrderManager is a process-wide singleton; without clearing, an order id or type left by
        // an earlier test would be read back by assertions such as those on getOrderID.
        OrderManager.getOrderManagerInstance().clearInstance();
        // The selected tab is a static field, so a value left by an earlier test would survive
        // into the next launch.
        OrdersTabActivity.SELECTED_TAB_ID = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Makes a pickup order on the server the current one and opens its time change on the delivery page. */
    private OrdersTabActivity changeTimeOfANewPickupOrder() throws Exception {
        // The order can only be created with a signed-in user's token.
        String token = signIn(server, EMAIL, PASSWORD);
        String orderId = call(server, "PUT", "orders", "{\"locationId\":\"S100\",\"orderType\":\"PICKUP\",\"requestedFulfillTime\":\"\"}", token)
                .path("orderId").asText();
        // Making the server's order the current one lets the time-change tests compare this same
        // id after the update.
        OrderManager.getOrderManagerInstance().setOrderID(orderId);
        OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        // The extra opens the screen in its change-time mode, which ends with Update order and a
        // result instead of Start order.
        return onDeliveryPage(new Intent(ApplicationProvider.getApplicationContext(), OrdersTabActivity.class)
                .putExtra("intent_extra_change_pickup_time", true));
    }

    private OrdersTabActivity onDeliveryPage(Intent intent) throws Exception {
        // launch builds the activity and runs it through setup, so the screen is resumed and drawn
        // when it returns.
        OrdersTabActivity screen = launch(OrdersTabActivity.class, intent.putExtra("location.store", store(server, "S100")));
        TabLayout tabs = screen.findViewById(R.id.tablayout_orders);
        // Index 1 is the delivery tab, as the wait for "Deliver to" below confirms.
        tabs.getTabAt(1).select();
        awaitText(screen, "Deliver to");
        // "As soon as possible" is the default time, and its presence means the time list has
        // loaded.
        awaitText(screen, "As soon as possible");
        return screen;
    }

    @Test
    public void deliveryNeedsStreetAndCityAndGoesToTheTypedAddress() throws Exception {
        OrdersTabActivity screen = onDeliveryPage(new Intent(ApplicationProvider.getApplicationContext(), OrdersTabActivity.class));
        EditText street = screen.findViewById(R.id.order_method_street_edit_text);
        EditText city = screen.findViewById(R.id.order_method_city_edit_text);
        // With both fields empty, the tap must only flag them.
        awaitText(screen, "Start order").performClick();
        assertEquals("Enter the street.", String.valueOf(street.getError()));
        assertEquals("Enter the city.", String.valueOf(city.getError()));
        // Nothing was started, so the empty fields stopped the order before any navigation.
        assertNull(shadowOf(screen).getNextStartedActivity());

        street.setText("12 Elm St");
        city.setText("Springfield");
        awaitText(screen, "Start order").performClick();
        // Waits for the next screen, which comes only after the order exists, so the id read next
        // is the new one.
        nextStarted(screen);
        JsonNode order = order(server, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("DELIVERY", order.path("orderType").asText());
        assertEquals("12 Elm St", order.path("delivery").path("deliveryAddress").path("street1").asText());
        // Besides the server's copy, the local manager's order type must switch to delivery too.
        assertEquals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY, OrderManager.getOrderManagerInstance().getOrderType());
    }

    @Test
    public void changingTheTimeMovesTheCurrentPickupOrderToASavedDeliveryAddress() throws Exception {
        OrdersTabActivity screen = changeTimeOfANewPickupOrder();
        String orderId = OrderManager.getOrderManagerInstance().getOrderID();
        // The saved address row belongs to the seeded signed-in user; tapping it fills the
        // delivery address.
        awaitText(screen, "Home: 12 Elm St, Springfield").performClick();
        awaitText(screen, "Update order").performClick();

        // The update is asynchronous, so the test waits for the screen to close before reading its
        // result.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonNode order = order(server, orderId);
        assertEquals("DELIVERY", order.path("orderType").asText());
        assertEquals("12 Elm St", order.path("delivery").path("deliveryAddress").path("street1").asText());
        assertEquals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY, OrderManager.getOrderManagerInstance().getOrderType());
    }

    @Test
    public void aTimeChangeSentOfflineIsSentAgainByRetryOnceBackOnline() throws Exception {
        OrdersTabActivity screen = changeTimeOfANewPickupOrder();
        String orderId = OrderManager.getOrderManagerInstance().getOrderID();
        awaitText(screen, "Home: 12 Elm St, Springfield").performClick();
        // rowOf with depth 1 clicks the row holding the label, not the label itself.
        rowOf(awaitText(screen, "Tomorrow"), 1).performClick();
        // "As soon as possible" disappears once the slot list has switched to tomorrow, so the
        // slot tap below hits tomorrow's 9:15 AM.
        waitFor(() -> withText(screen.getWindow().getDecorView(), "As soon as possible") == null);
        rowOf(awaitText(screen, "9:15 AM"), 1).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored once the alert is up.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself offline when Update order is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        awaitText(screen, "Update order").performClick();

        DialogFragment alert = awaitAlert(screen);
        // The network must be back before Retry is pressed, or the retry would fail again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        pressAlert(alert, true);
        waitFor(screen::isFinishing);
        JsonNode order = order(server, orderId);
        // Expected value is tomorrow's ISO date joined to T09:15:00, the chosen slot as local
        // time.
        assertEquals(LocalDate.now().plusDays(1) + "T09:15:00", order.path("requestedFulfillTime").asText());
        assertEquals("DELIVERY", order.path("orderType").asText());
        // The id is unchanged, so the retry updated the existing order.
        assertEquals(orderId, OrderManager.getOrderManagerInstance().getOrderID());
    }

    @Test
    public void brandsDeliveringThroughPartnersShowTheStoresPartnerLinks() throws Exception {
        // The server's app config is read and the partner-links flag turned on before the screen
        // is launched, since the screen reads the config the app holds.
        AppConfigResponse config = JSON.treeToValue(call(server, "GET", "clients/demo-client/webappconfig", null, null), AppConfigResponse.class);
        config.setDeliveryExternalLinksEnabled(true);
        DraviviaAplication.getDraviviaAplicationInstance().setAppConfigs(config);
        OrdersTabActivity screen = launch(OrdersTabActivity.class, new Intent(ApplicationProvider.getApplicationContext(), OrdersTabActivity.class)
                .putExtra("location.store", store(server, "S100")));
        ((TabLayout) screen.findViewById(R.id.tablayout_orders)).getTabAt(1).select();
        awaitText(screen, "Order on a delivery app").performClick();
        // Tapping the partner link opens an ACTION_VIEW intent to the store's delivery link.
        Intent partner = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, partner.getAction());
        assertEquals("https://delivery.example.com/downtown", partner.getDataString());
    }
}
