/*
 * Drives the easy-order flow against a stub server started fresh for each test. It covers typing a
 * code on EasyCodeActivity, the order-method screen that the code opens, and how that screen
 * treats a preset that does not fit the store or a fixed time the store cannot meet. The tests
 * check what the screens show, which activity starts next and, where an order is made, what the
 * server stored. Two tests start OrdersTabActivity directly with a preset read from the server, so
 * they can alter the preset first.
 */
package com.ce.android.base.app;

import static com.ce.android.base.app.AppTestSupport.startServerAndApp;
import static com.ce.android.base.app.OrderTestSupport.alertMessage;
import static com.ce.android.base.app.OrderTestSupport.awaitAlert;
import static com.ce.android.base.app.OrderTestSupport.awaitText;
import static com.ce.android.base.app.OrderTestSupport.launch;
import static com.ce.android.base.app.OrderTestSupport.nextStarted;
import static com.ce.android.base.app.OrderTestSupport.order;
import static com.ce.android.base.app.OrderTestSupport.pressAlert;
import static com.ce.android.base.app.OrderTestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.activity.EasyCodeActivity;
import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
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
public class EasyOrderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServerAndApp();
        // The OrderManager singleton and the static tab id outlive a test in the same process; if
        // left over, an earlier test's order or tab would change what these screens do.
        OrderManager.getOrderManagerInstance().clearInstance();
        OrdersTabActivity.SELECTED_TAB_ID = 0;
    }

    @After
    public void tearDown() {
        // Each test starts its own server on a free port, and this stops it again.
        server.stop();
    }

    /**
     * Returns the code screen right after the tap; the next screen or the error appears later, so
     * callers wait for it.
     */
    private EasyCodeActivity enterCode(String code) {
        EasyCodeActivity screen = launch(EasyCodeActivity.class, new Intent(ApplicationProvider.getApplicationContext(), EasyCodeActivity.class));
        ((EditText) screen.findViewById(R.id.easy_code_edit_text)).setText(code);
        screen.findViewById(R.id.easy_code_continue_button).performClick();
        return screen;
    }

    private PresetOrderConfig lunchPreset() throws Exception {
        // Read straight from the server with the client's credentials, as AppTestSupport.call does
        // when no token is given.
        return OrderTestSupport.JSON.treeToValue(AppTestSupport.call(server, "GET", "presetorder/LUNCH1", null, null), PresetOrderConfig.class);
    }

    @Test
    public void anEasyCodeOpensItsPresetAndCreatesTheOrderWithItsItems() throws Exception {
        // The code is typed in lower case although the preset is served at LUNCH1, so the lookup
        // must not depend on case.
        EasyCodeActivity easy = enterCode("lunch1");
        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, nextStarted(easy));
        // An easy order leaves a single tab on the order-method screen.
        assertEquals(1, ((TabLayout) orderMethod.findViewById(R.id.tablayout_orders)).getTabCount());
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        Intent toMenu = nextStarted(orderMethod);
        assertEquals(GroupListingActivity.class.getName(), toMenu.getComponent().getClassName());

        // The order the server stored carries the preset's id, the restricted flag, its note and
        // both of its items.
        JsonNode order = order(server, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("PRESET-1", order.path("presetOrderId").asText());
        assertTrue(order.path("restrictedOrder").asBoolean());
        assertEquals("Team lunch", order.path("orderNote").asText());
        assertEquals(2, order.path("orderItems").size());
        assertTrue(OrderManager.getOrderManagerInstance().isEasyOrder());
    }

    @Test
    public void aMissingOrUnknownCodeIsExplained() throws Exception {
        // A code of whitespace alone counts as no code and is shown as the field's error.
        EasyCodeActivity empty = enterCode(" ");
        assertEquals("Enter a code.", String.valueOf(((EditText) empty.findViewById(R.id.easy_code_edit_text)).getError()));
        awaitText(enterCode("NOPE"), "That easy-order code is not valid.");
    }

    @Test
    public void aPresetForAnotherStoreBecomesAnOrdinaryOrderAtThisStore() throws Exception {
        // The LUNCH1 preset is paired with store S200, which it was not set up for.
        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, new Intent(ApplicationProvider.getApplicationContext(), OrdersTabActivity.class)
                .putExtra("is_easy_order", true).putExtra("easy_order_key", lunchPreset()).putExtra("location.store", store(server, "S200")));
        awaitText(orderMethod, "Start order").performClick();
        androidx.fragment.app.DialogFragment alert = awaitAlert(orderMethod);
        assertEquals("This easy order is set up for a different store or order type.", alertMessage(alert));
        pressAlert(alert, true);

        // Accepting restarts the order-method screen as a reorder that carries a new order for
        // S200.
        Intent restart = nextStarted(orderMethod);
        assertEquals(OrdersTabActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("intent_extra_store_is_reorder_with_new_order", false));
        assertEquals("S200", ((Order) restart.getParcelableExtra("intent_extra_store_reorder_item")).getLocationId());
    }

    @Test
    public void aFixedTimeTheStoreCannotMeetIsShownAndLeadsBackToTheCodeScreen() throws Exception {
        PresetOrderConfig preset = lunchPreset();
        // A fixed time of midnight today is already past at any later moment, so it is always
        // earlier than now plus the 15 minutes of preparation the alert names. For example, at
        // 12:30 it lies twelve and a half hours back.
        preset.setTimeSelectionMode("FIXED");
        preset.setRequestedFulfillTime(LocalDate.now() + "T00:00:00");
        OrdersTabActivity orderMethod = launch(OrdersTabActivity.class, new Intent(ApplicationProvider.getApplicationContext(), OrdersTabActivity.class)
                .putExtra("is_easy_order", true).putExtra("easy_order_key", preset).putExtra("location.store", store(server, "S100"))
                .putExtra("fulfillmentTime_key", preset.getRequestedFulfillTime()));
        awaitText(orderMethod, "Start order").performClick();
        androidx.fragment.app.DialogFragment alert = awaitAlert(orderMethod);
        assertEquals("Orders need 15 minutes to prepare. Please choose a later time.", alertMessage(alert));
        pressAlert(alert, true);
        // Accepting leads back to the code screen, where another code can be entered.
        assertEquals(EasyCodeActivity.class.getName(), nextStarted(orderMethod).getComponent().getClassName());
    }
}
