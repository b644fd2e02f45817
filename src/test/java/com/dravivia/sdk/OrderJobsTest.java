/*
 * Covers stores, menus, items, orders, order offers, recommendations and history against a fresh
 * StubServer for each test, mostly without signing in. setUp keeps one database helper and one
 * OrderCartViewModel, and the add and details helpers share them. This lets several tests create
 * an order with createOrder, fill it through the cart and read it back. Prices are whole numbers:
 * the burger built by burger() costs 9740 and the fries cost 3490, and the subtotal asserts are
 * built from those two figures. Menu caching is checked directly against the database tables.
 */
package com.dravivia.sdk;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.dravivia.sdk.SdkTestSupport.api;
import static com.dravivia.sdk.SdkTestSupport.error;
import static com.dravivia.sdk.SdkTestSupport.page;
import static com.dravivia.sdk.SdkTestSupport.prefs;
import static com.dravivia.sdk.SdkTestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs;
import com.dravivia.sdk.data.jackson.mobilelist.CacheStoreCatalogs;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.ImHereRequest;
import com.dravivia.sdk.data.jackson.order.ImHereResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapRequest;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.data.jackson.order.OrderStatus;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.ItemDetailsViewModel;
import com.dravivia.sdk.viewmodels.MenuScreenViewModel;
import com.dravivia.sdk.viewmodels.OrderCartViewModel;
import com.dravivia.sdk.viewmodels.OrderConfirmationViewModel;
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel;
import com.dravivia.sdk.viewmodels.PastOrdersViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/** Stores, menus, orders, order offers, history and recommendations through the ordering view models. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Local date-time text with no zone or fraction, used for fulfil times and availability
     * checks.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private StubServer server;
    private DatabaseHelper db;
    private OrderCartViewModel cart;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        db = DraviviaAplication.getDataBase();
        // The cart is created after the app starts, so api() and the database exist. The add and
        // details helpers and several tests share it.
        cart = new OrderCartViewModel(api(), db);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates a pickup order at store S100 for whoever is signed in, or as a guest, and returns
     * the server's order id.
     */
    private String createOrder() throws Exception {
        OrderTypeSelectionViewModel vm = new OrderTypeSelectionViewModel(api(), db);
        Order order = new Order();
        order.setLocationId("S100");
        order.setOrderType("PICKUP");
        CreateOrderResponse created = result(vm.getCreateOrderStatusLiveData(), () -> vm.createAnOrder(order, Map.of("storeId", "S100")));
        return created.getOrderId();
    }

    /**
     * An option chosen from one modifier group, always with quantity 1.
     */
    private static AddOrderItem option(String itemId, String groupId) {
        AddOrderItem o = new AddOrderItem();
        o.setItemId(itemId);
        o.setGroupId(groupId);
        o.setQuantity(1);
        return o;
    }

    /**
     * Options are gathered with List.of, so none may be null; when no options are passed the list
     * is empty.
     */
    private static AddOrderItemRequest item(String itemId, String groupId, AddOrderItem... options) {
        AddOrderItemRequest r = new AddOrderItemRequest();
        r.setItemId(itemId);
        r.setGroupId(groupId);
        r.setQuantity(1);
        r.setOptions(List.of(options));
        return r;
    }

    /**
     * Cheddar and medium cooking fill both option groups. The server prices this at 9740, which is
     * 750 above the plain item's 8990.
     */
    private static AddOrderItemRequest burger() {
        return item("I-BURGER", "G-BURGERS", option("O-CHEDDAR", "G-CHEESE"), option("O-MEDIUM", "G-COOK"));
    }

    /**
     * Always uses the shared cart, so its LiveData holds the most recent add.
     */
    private AddOrderItemResponse add(String orderId, AddOrderItemRequest request) throws Exception {
        return result(cart.getAddOrderItemStatusLiveData(), () -> cart.addOrderItems(orderId, request));
    }

    private Order details(String orderId) throws Exception {
        return result(cart.getOrderDetailsLiveData(), () -> cart.getOrderDetails(orderId));
    }

    @Test
    public void locationsAndStoreDetail() throws Exception {
        OrderTypeSelectionViewModel vm = new OrderTypeSelectionViewModel(api(), db);
        StoresRequest catering = new StoresRequest();
        catering.setPaging(page(0, 20));
        catering.setCatering(true);
        catering.setLocation(new android.location.Location("test"));
        StoresResponse stores = result(vm.getLocationsLiveData(), () -> vm.getLocations(catering));
        // Only one store offers catering.
        assertEquals(List.of("Lakeside"), stores.getStores().stream().map(Store::getTitle).toList());
        Store airport = result(vm.getOrderLocationDetailLiveData(), () -> vm.getLocationDetails("S300"));
        assertEquals("Airport", airport.getTitle());
        // An unknown store id comes back as an error whose description names that id.
        DraviviaException unknown = error(vm.getOrderLocationDetailLiveData(), () -> vm.getLocationDetails("S999"));
        assertEquals("Store S999 not found.", unknown.getErrorDescription());
    }

    @Test
    public void storeMenuIsCachedAndOnlyRewrittenWhenItsChecksumChanges() throws Exception {
        MenuScreenViewModel vm = new MenuScreenViewModel(api(), db);
        Map<String, String> downtown = Map.of("storeId", "S100");
        assertTrue(result(vm.getStoreMenuStatusLiveData(), () -> vm.getStoreMenu(downtown)));
        // Keeps the first checksum and the catalog row ids; a second load with an unchanged
        // checksum must leave the same rows in place.
        String checksum = db.getCheckSum("S100");
        List<Long> rows = catalogRows();
        assertEquals(2, rows.size());
        assertTrue(result(vm.getStoreMenuStatusLiveData(), () -> vm.getStoreMenu(downtown)));
        assertEquals(rows, catalogRows());

        CacheStoreCatalogs cached = db.getDao().queryForEq("storeId", "S100").get(0);
        // Changing the stored checksum makes the cache look stale. The next load then rewrites the
        // catalog: there are two rows again but with new ids, and the server's checksum is
        // restored.
        cached.setChecksum("older-menu");
        db.getDao().update(cached);
        assertTrue(result(vm.getStoreMenuStatusLiveData(), () -> vm.getStoreMenu(downtown)));
        assertEquals(checksum, db.getCheckSum("S100"));
        assertEquals(2, catalogRows().size());
        assertNotEquals(rows, catalogRows());
        // I-SHAKE is the out-of-stock item at S100, the same item that GroupItemsJobTest fails to
        // add.
        assertEquals(List.of("I-SHAKE"), result(vm.getOutOfStockLiveData(), () -> vm.getOutOfStock("S100")));
    }

    /**
     * Row ids show whether the catalog was rewritten, because a rewrite leaves rows with new ids.
     */
    private List<Long> catalogRows() throws Exception {
        return db.getCatalogDao().queryForAll().stream().map(CacheCatalogs::getId).toList();
    }

    @Test
    public void itemDetailsAndConfiguredPrice() throws Exception {
        String orderId = createOrder();
        ItemDetailsViewModel vm = new ItemDetailsViewModel(api(), db);
        Item item = result(vm.getItemDetailsLiveData(), () -> vm.getItemDetails(Map.of("storeId", "S100", "itemId", "I-BURGER", "groupId", "G-BURGERS")));
        // The burger lists two option groups, which matches the two options burger() supplies.
        assertEquals("Classic Burger 8990 2", item.getDisplayInfo().get(0).getTitle() + " " + item.getPrice() + " " + item.getGroups().size());
        OrderTotal price = result(vm.getOrderItemPriceLiveData(), () -> vm.getOrderItemPrice(orderId, burger()));
        assertEquals(9740, price.getTotal());
        // With no options the required cooking choice is missing, so pricing fails.
        DraviviaException noCook = error(vm.getOrderItemPriceLiveData(), () -> vm.getOrderItemPrice(orderId, item("I-BURGER", "G-BURGERS")));
        assertEquals("Choose 1 for Cooked.", noCook.getErrorDescription());
    }

    @Test
    public void orderCreatedFilledChangedAndRescheduled() throws Exception {
        String orderId = createOrder();
        String burgerLine = add(orderId, burger()).getOrderItems().get(0).getOrderItemId();
        AddOrderItemResponse added = add(orderId, item("I-FRIES", "G-SIDES"));
        // 9740 + 3490 = 13230.
        assertEquals(9740 + 3490, added.getOrderTotal().getSubTotal());
        String friesLine = added.getOrderItems().get(1).getOrderItemId();

        // The update needs only the line id and the new quantity. Two burgers and the fries give 2
        // * 9740 + 3490 = 22970, with 3 items in total.
        AddOrderItemRequest two = new AddOrderItemRequest();
        two.setOrderItemId(burgerLine);
        two.setQuantity(2);
        UpdateOrderItemsRequest update = new UpdateOrderItemsRequest();
        update.setOrderItems(List.of(two));
        OrderUpdateItemResponse updated = result(cart.getUpdateOrderItemsLiveData(), () -> cart.updateOrderItems(orderId, update));
        assertEquals(2 * 9740 + 3490, updated.getOrderTotal().getSubTotal());
        assertEquals(3, updated.getItemsCountDetails().getTotalItemCount());
        // Deleting the fries line leaves 2 * 9740 = 19480.
        DeleteOrderItemResponse deleted = result(cart.getDeleteOrderItemLiveData(), () -> cart.deleteOrderItem(orderId, friesLine));
        assertEquals(2 * 9740, deleted.getOrderTotal().getSubTotal());
        assertEquals(2, details(orderId).getOrderItems().get(0).getQuantity());

        OrderTypeSelectionViewModel vm = new OrderTypeSelectionViewModel(api(), db);
        // A single replace operation on /fulfillTime. A time 45 minutes ahead is accepted and read
        // back as the requested fulfil time.
        OrderUpdateItem later = new OrderUpdateItem();
        later.setOp("replace");
        later.setPath("/fulfillTime");
        later.setValue(LocalDateTime.now().plusMinutes(45).format(TIME));
        OrderUpdateRequest reschedule = new OrderUpdateRequest();
        reschedule.setOrderUpdateItems(List.of(later));
        assertTrue(result(vm.getUpdateOrderStatusLiveData(), () -> vm.updateOrder(reschedule, orderId)));
        assertEquals(later.getValue(), details(orderId).getRequestedFulfillTime());
        // The same request object is reused with a time 5 minutes ahead, which falls inside the
        // 15-minute preparation window and is refused.
        later.setValue(LocalDateTime.now().plusMinutes(5).format(TIME));
        DraviviaException tooSoon = error(vm.getUpdateOrderStatusLiveData(), () -> vm.updateOrder(reschedule, orderId));
        assertEquals("Orders need 15 minutes to prepare. Please choose a later time.", tooSoon.getErrorDescription());
    }

    @Test
    public void asapCheckFollowsTheStoresOrderTypes() throws Exception {
        OrderAvailabilityAsapRequest pickup = new OrderAvailabilityAsapRequest();
        pickup.setOrderType("PICKUP");
        pickup.setLocalDateTime(LocalDateTime.now().format(TIME));
        // ASAP pickup is open at S100 and returns an estimated time, but the same request is not
        // available at S300.
        OrderAvailabilityAsapResponse open = result(cart.getOrderAvailabilityAsapLiveData(), () -> cart.checkOrderAvailabilityAsap("S100", pickup));
        assertTrue(open.isAsapAvailable());
        assertNotNull(open.getEstimatedFulfillTime());
        assertFalse(((OrderAvailabilityAsapResponse) result(cart.getOrderAvailabilityAsapLiveData(),
                () -> cart.checkOrderAvailabilityAsap("S300", pickup))).isAsapAvailable());
    }

    @Test
    public void orderOffersAppliedAndRemoved() throws Exception {
        // Sign-in is needed here, because the last part of the test shows that a guest apply is
        // refused.
        signIn(server, EMAIL, PASSWORD);
        String orderId = createOrder();
        add(orderId, burger());
        add(orderId, item("I-FRIES", "G-SIDES"));
        OrderOfferRequest request = new OrderOfferRequest();
        request.setOrderId(orderId);
        request.setLocationId("S100");
        request.setOrderType("PICKUP");
        OrderOffersResponse offers = result(cart.getOrderOffersLiveData(), () -> cart.getOrderOffers(request));
        // Both applicable offers are listed in this order, and index 0 is the percentage offer.
        assertEquals(List.of("10% off your order", "$2 off any order"), offers.getApplicableOffers().stream().map(OrderOffer::getTitle).toList());

        OrderOffer tenOff = offers.getApplicableOffers().get(0);
        OrderOfferApplyRequest apply = new OrderOfferApplyRequest();
        apply.setDistributedOfferId(tenOff.getDistributedOfferId());
        apply.setOfferId(tenOff.getOfferId());
        // Applying the offer sets the order discount to 1320 on a subtotal of 13230; removing it
        // sets the discount back to 0.
        result(cart.getApplyOrderOffersLiveData(), () -> cart.applyOrderOffers(true, orderId, apply));
        assertEquals(1320, details(orderId).getOrderTotal().getDiscount());
        OrderOfferRemoveRequest remove = new OrderOfferRemoveRequest();
        remove.setOfferId(tenOff.getOfferId());
        result(cart.getRemoveOrderOffersLiveData(), () -> cart.removeOrderOffers(true, orderId, remove));
        assertEquals(0, details(orderId).getOrderTotal().getDiscount());

        OrderOfferApplyRequest guest = new OrderOfferApplyRequest();
        guest.setOfferId(tenOff.getOfferId());
        // With false as the first argument, the apply is refused with a sign-in message.
        DraviviaException signInFirst = error(cart.getApplyOrderOffersLiveData(), () -> cart.applyOrderOffers(false, orderId, guest));
        assertEquals("Please sign in to use this offer.", signInFirst.getErrorDescription());
    }

    @Test
    public void recommendationsForTheBasketAndTheConfirmationFeedback() throws Exception {
        String orderId = createOrder();
        add(orderId, burger());
        RecommendationResponse recs = result(cart.getRecommendationsLiveData(),
                () -> cart.getRecommendations(new RecommendationRequest(orderId, "S100", List.of("I-BURGER"))));
        // Recommendations for a basket with a burger come back as fries, then coffee.
        assertEquals(List.of("I-FRIES", "I-COFFEE"), recs.getRecommendedItems().stream().map(RecommendationResponse.RecommendedItem::getItemId).toList());

        // sendRecommendations exposes no result, so the test captures System.out and waits for the
        // logged POST line with status 200. The finally block restores the original stream even if
        // waitFor fails.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            new OrderConfirmationViewModel(api(), db).sendRecommendations(new RecommendationSendRequest(orderId,
                    List.of(new RecommendationSendRequest.Item("I-FRIES", "ACCEPTED"))));
            waitFor(() -> log.toString().contains("POST /dravivia-mobile-api/ml/mobile/user/update/order -> 200"));
        } finally {
            System.setOut(out);
        }
    }

    /** The seeded user whose orders at Downtown were placed just now and ten days ago, with an in-store visit at Lakeside. */
    @Test
    public void placedOrderShowsInHistoryAndTransactionsAndTakesImHere() throws Exception {
        // Signs in as a second seeded user whose history includes a placed order.
        signIn(server, "regular@example.com", PASSWORD);
        PastOrdersViewModel vm = new PastOrdersViewModel(api(), db);
        OrderHistoryResponse history = result(vm.getOrderHistoryLiveData(), () -> vm.getOrderHistory(page(0, 100), false));
        Order placed = history.getOrders().get(0);
        assertEquals(OrderStatus.PLACED + " true", placed.getStatus() + " " + placed.isDisplayImHereButton());
        OrderTransactionResponse transactions = result(vm.getTransactionHistoryLiveData(), () -> vm.getTransactionHistory(page(0, 100)));
        // Transactions mix mobile orders with the in-store visit, in this order.
        assertEquals(List.of("Mobile Downtown", "In Store Lakeside", "Mobile Downtown"), transactions.getTransactions().stream().map(t -> t.getSource() + " " + t.getStoreName()).toList());

        ImHereRequest arrived = new ImHereRequest();
        arrived.setUserId(prefs().getString("userId", null));
        // Marking arrival returns a message that names the store and the placed order's number.
        ImHereResponse answer = result(vm.getMarkImHereLiveData(), () -> vm.markImHere(arrived));
        assertEquals("Thanks! Downtown knows you're here for order #" + placed.getOrderNumber() + ".", answer.getMessage());
        // Afterwards the flag-true history query returns no orders, which shows the arrival was
        // recorded.
        history = result(vm.getOrderHistoryLiveData(), () -> vm.getOrderHistory(page(0, 100), true));
        assertTrue(history.getOrders().isEmpty());
    }
}
