package com.ce.android.base.app.util;

import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.order.ItemsCountDetails;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

/**
 * The order in progress, shared by the ordering, payment and offer screens: the server order id,
 * its store, customer, delivery address and position, times, items and totals, the applied offer
 * and the gift card to pay with. {@link #clearInstance()} starts a new one.
 */
public class OrderManager {

    private static OrderManager instance;

    private String orderID;
    private Store selectedStore;
    private Customer customer;
    private Address address;
    private String fullAddress;
    private String aptSuite;
    private LatLng deliveryLatLng;
    private String requestedFulFillTime;
    private Calendar deliveryTime;
    private Calendar pickupTime;
    private boolean easyOrder;
    private PresetOrderConfig presetOrderConfig;
    private List<OrderItem> orderItems;
    private OrderTotal orderTotal;
    private ItemsCountDetails itemsCountDetails;
    private String appliedOfferId;
    private String appliedOrderOfferImageLink;
    private String merchantId;
    private GiftCardResponse defaultGiftCard;

    private OrderManager() {
    }

    public static synchronized OrderManager getOrderManagerInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /** Forgets the order in progress; the next {@link #getOrderManagerInstance()} holds an empty one. */
    public void clearInstance() {
        synchronized (OrderManager.class) {
            instance = null;
        }
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public boolean hasOrderID() {
        return orderID != null && !orderID.isEmpty();
    }

    public Store getSelectedStore() {
        return selectedStore;
    }

    public void setSelectedStore(Store selectedStore) {
        this.selectedStore = selectedStore;
    }

    /** The last store search, for the order method tabs: none is kept, so their all-store flags stay false. */
    public StoresResponse getStoresResponse() {
        return null;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /** The delivery address; null for a pickup order. */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getAptSuite() {
        return aptSuite;
    }

    public void setAptSuite(String aptSuite) {
        this.aptSuite = aptSuite;
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public void setRequestedFulFillTime(String requestedFulFillTime) {
        this.requestedFulFillTime = requestedFulFillTime;
    }

    public void setDeliveryTime(Calendar deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setPickupTime(Calendar pickupTime) {
        this.pickupTime = pickupTime;
    }

    public boolean isEasyOrder() {
        return easyOrder;
    }

    public void setEasyOrder(boolean easyOrder) {
        this.easyOrder = easyOrder;
    }

    public void setPresetOrderConfig(PresetOrderConfig presetOrderConfig) {
        this.presetOrderConfig = presetOrderConfig;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public ItemsCountDetails getItemsCountDetails() {
        return itemsCountDetails;
    }

    public void setItemsCountDetails(ItemsCountDetails itemsCountDetails) {
        this.itemsCountDetails = itemsCountDetails;
    }

    /** Items in the cart, as the server last counted them. */
    public int getTotalItemCount() {
        return itemsCountDetails == null ? 0 : itemsCountDetails.getTotalItemCount();
    }

    /** The offer applied to the order, or null. */
    public String getAppliedOfferId() {
        return appliedOfferId;
    }

    public void setAppliedOfferId(String appliedOfferId) {
        this.appliedOfferId = appliedOfferId;
    }

    public void setAppliedOrderOfferImageLink(String appliedOrderOfferImageLink) {
        this.appliedOrderOfferImageLink = appliedOrderOfferImageLink;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /** The user's gift card offered for paying this order. */
    public GiftCardResponse getDefaultGiftCard() {
        return defaultGiftCard;
    }

    public void setDefaultGiftCard(GiftCardResponse defaultGiftCard) {
        this.defaultGiftCard = defaultGiftCard;
    }

    /** The request for the user's offers that apply to this order (delivery when it has an address). */
    public OrderOfferRequest getOrderOfferRequest() {
        OrderOfferRequest request = new OrderOfferRequest();
        request.setOrderId(orderID);
        request.setLocationId(selectedStore == null ? null : selectedStore.getStoreId());
        request.setOrderType(address != null ? "DELIVERY" : "PICKUP");
        return request;
    }

    private com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType orderType;

    /** Pickup or delivery for the order in progress; null before one is chosen. */
    public com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType orderType) {
        this.orderType = orderType;
    }
}
