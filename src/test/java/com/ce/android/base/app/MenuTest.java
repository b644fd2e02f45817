/*
 * Tests the menu screen against a stub server. setUp opens the order-method screen for store S100,
 * waits for the as-soon-as-possible time and starts the order. Each test therefore begins on
 * GroupListingActivity with an empty order, and the order-method screen stays reachable for its
 * Change store button. The tests cover option-group limits and prices along with the lines the
 * server stores, another catalog with an out-of-stock item, and the confirmation asked before a
 * store change drops the order.
 */
package com.ce.android.base.app;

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
import static com.ce.android.base.app.OrderTestSupport.store;
import static com.ce.android.base.app.OrderTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.util.OrderManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private StubServer server;
    private OrdersTabActivity orderMethod;
    private GroupListingActivity menu;

    @Before
    public void setUp() throws Exception {
        server = startServerAndApp();
        // Static order state is cleared first, since it outlives earlier tests in the same
        // process.
        OrderManager.getOrderManagerInstance().clearInstance();
        OrdersTabActivity.SELECTED_TAB_ID = 0;
        orderMethod = launch(OrdersTabActivity.class, new Intent(ApplicationProvider.getApplicationContext(), OrdersTabActivity.class)
                .putExtra("location.store", store(server, "S100")));
        awaitText(orderMethod, "As soon as possible");
        awaitText(orderMethod, "Start order").performClick();
        menu = launch(GroupListingActivity.class, nextStarted(orderMethod));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CheckBox option(String title) throws InterruptedException {
        return rowOf(awaitText(menu, title), 4).findViewById(R.id.select_regular_item_check_box);
    }

    /**
     * The price line changes only after answers arrive, so its text is polled; contentEquals
     * compares whatever CharSequence the view holds, which need not be a String.
     */
    private void awaitPrice(String text) throws InterruptedException {
        TextView price = menu.findViewById(R.id.group_listing_item_price_text);
        waitFor(() -> text.contentEquals(price.getText()));
    }

    @Test
    public void customizedItemsAreAddedAtTheServersPriceWithinTheGroupLimits() throws Exception {
        rowOf(awaitText(menu, "Classic Burger"), 1).performClick();
        awaitText(menu, "Cooked*");
        // Until the required Cooked group has a choice, the price line shows a prompt instead of a
        // price.
        awaitPrice("Choose 1 for Cooked.");
        option("Medium").performClick();
        awaitPrice("Price: $8.99");
        option("Cheddar").performClick();
        // Cheddar raises the price from $8.99 to $9.74, so it costs $0.75; Medium left the price
        // at $8.99.
        awaitPrice("Price: $9.74");
        // Cheese allows one choice, so the second pick is refused with a toast and its box stays
        // unchecked.
        option("Swiss").performClick();
        assertEquals("You can only select 1 item(s) in Cheese. Please update your selection.", ShadowToast.getTextOfLatestToast());
        assertFalse(option("Swiss").isChecked());
        menu.findViewById(R.id.group_listing_quantity_plus).performClick();
        // Two of the $9.74 burger: 2 × 9.74 = 19.48.
        awaitPrice("Price: $19.48");
        menu.findViewById(R.id.group_listing_add_button).performClick();
        // The cart total comes from the order, not from the price line: $21.04 against $19.48.
        awaitText(menu, "Your order: 2 items, $21.04");

        rowOf(awaitText(menu, "Sides"), 1).performClick();
        rowOf(awaitText(menu, "Fries"), 1).performClick();
        awaitPrice("Price: $3.49");
        menu.findViewById(R.id.group_listing_add_button).performClick();
        awaitText(menu, "Your order: 3 items, $24.81");

        // The stored order keeps one line per added item: the burger with quantity 2 and its two
        // options, then the fries.
        JsonNode lines = order(server, OrderManager.getOrderManagerInstance().getOrderID()).path("orderItems");
        assertEquals(2, lines.size());
        assertEquals("I-BURGER", lines.get(0).path("itemId").asText());
        assertEquals(2, lines.get(0).path("quantity").asInt());
        assertEquals("O-CHEDDAR", lines.get(0).path("options").get(0).path("itemId").asText());
        // The options are listed Cheddar before Medium, not in the order they were picked.
        assertEquals("O-MEDIUM", lines.get(0).path("options").get(1).path("itemId").asText());
        assertEquals("I-FRIES", lines.get(1).path("itemId").asText());
    }

    @Test
    public void otherCatalogsShowTheirGroupsAndOutOfStockItemsCannotBeOpened() throws Exception {
        awaitText(menu, "Classic Burger");
        rowOf(awaitText(menu, "Drinks"), 1).performClick();
        awaitText(menu, "Coffee");
        // The out-of-stock list may answer after the menu: the rows are drawn again when it does.
        waitFor(() -> rowOf(withText(menu.getWindow().getDecorView(), "Milkshake"), 1).findViewById(R.id.menu_item_out_of_stock).getVisibility() == View.VISIBLE);
        rowOf(awaitText(menu, "Milkshake"), 1).performClick();
        // An out-of-stock item opens no customisation area.
        assertEquals(View.GONE, menu.findViewById(R.id.group_listing_customize_scroll).getVisibility());
    }

    @Test
    public void changingStoreWithItemsInTheCartAsksFirstAndThenDropsTheOrder() throws Exception {
        rowOf(awaitText(menu, "Veggie Burger"), 1).performClick();
        awaitPrice("Price: $9.49");
        menu.findViewById(R.id.group_listing_add_button).performClick();
        awaitText(menu, "Your order: 1 item, $10.25");

        awaitText(orderMethod, "Change store").performClick();
        DialogFragment alert = awaitAlert(orderMethod);
        assertEquals("Changing the store clears the items in your order. Change the store?", alertMessage(alert));
        // Declining keeps the order and starts no other screen.
        pressAlert(alert, false);
        assertNull(org.robolectric.Shadows.shadowOf(orderMethod).getNextStartedActivity());

        awaitText(orderMethod, "Change store").performClick();
        // Accepting opens the store list host, and the order id is gone.
        pressAlert(awaitAlert(orderMethod), true);
        Intent toStores = nextStarted(orderMethod);
        assertEquals(FragmentHostActivity.class.getName(), toStores.getComponent().getClassName());
        assertNull(OrderManager.getOrderManagerInstance().getOrderID());
    }
}
