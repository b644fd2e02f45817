/*
 * Creates a pickup order at store S100 without signing in, then uses GroupItemsViewModel to load
 * an item's details by store, item and group ids and to add items to that order. The order id from
 * the first step links the calls. The added line's subtotal and the refusal of an unavailable item
 * are both read back through the view model's LiveData.
 */
package com.dravivia.sdk;

import static com.dravivia.sdk.SdkTestSupport.api;
import static com.dravivia.sdk.SdkTestSupport.error;
import static com.dravivia.sdk.SdkTestSupport.result;
import static org.junit.Assert.assertEquals;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.GroupItemsViewModel;
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.StubServer;

/** A group's item looked up and added to an order through GroupItemsViewModel. */
@RunWith(RobolectricTestRunner.class)
public class GroupItemsJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server and app for each test means the orders and stock start from the seeded
        // data.
        server = AppTestSupport.startServerAndApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every request built here has quantity 2, and the subtotal assert below depends on that.
     */
    private static AddOrderItemRequest item(String itemId, String groupId) {
        AddOrderItemRequest r = new AddOrderItemRequest();
        r.setItemId(itemId);
        r.setGroupId(groupId);
        r.setQuantity(2);
        return r;
    }

    @Test
    public void aGroupsItemIsLookedUpAndAddedAndAnOutOfStockOneIsRefused() throws Exception {
        OrderTypeSelectionViewModel orders = new OrderTypeSelectionViewModel(api(), DraviviaAplication.getDataBase());
        Order order = new Order();
        order.setLocationId("S100");
        order.setOrderType("PICKUP");
        String orderId = ((CreateOrderResponse) result(orders.getCreateOrderStatusLiveData(),
                () -> orders.createAnOrder(order, Map.of("storeId", "S100")))).getOrderId();

        GroupItemsViewModel vm = new GroupItemsViewModel(api(), DraviviaAplication.getDataBase());
        Item coffee = result(vm.getItemDetailsLiveData(), () -> vm.getItemDetails(Map.of("storeId", "S100", "itemId", "I-COFFEE", "groupId", "G-DRINKS")));
        assertEquals("Coffee", coffee.getDisplayInfo().get(0).getTitle());
        AddOrderItemResponse added = result(vm.getAddOrderItemStatusLiveData(), () -> vm.addOrderItems(orderId, item("I-COFFEE", "G-DRINKS")));
        // Two coffees at 2500 each give 2 * 2500 = 5000.
        assertEquals(2 * 2500, added.getOrderTotal().getSubTotal());
        // The shake is in the same group but is unavailable at this store, so adding it fails and
        // the error text names the store.
        DraviviaException shake = error(vm.getAddOrderItemStatusLiveData(), () -> vm.addOrderItems(orderId, item("I-SHAKE", "G-DRINKS")));
        assertEquals("This item is not available at Downtown.", shake.getErrorDescription());
    }
}
