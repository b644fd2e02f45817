/*
 * Holds one order with its items, totals, checks, customer and delivery details, filled from JSON
 * by Jackson and carried between Android components as a Parcelable. writeToParcel writes all
 * twenty-five fields in declaration order, and the Parcel constructor reads them back in exactly
 * that order with the matching call for each: writeString and readString for strings, writeByte
 * and readByte for the two booleans, and writeValue and readValue for enum, object and list
 * fields. The parcel carries no field names, so any change to the fields must be made at the same
 * position in both methods, or every later read shifts.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An order: the body that creates one, an order of the user's history, or a transaction mapped to
 * an order for display. status is OPEN when created; requestedFulfillTime is
 * yyyy-MM-dd'T'HH:mm:ss, or empty for as soon as possible.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Parcelable {
    private String orderId;
    private String clientId;
    private String merchantId;
    private String locationId;
    private String locationName;
    /**
     * An enum, so it goes through writeValue rather than writeString in the parcel.
     */
    private OrderStatus status;
    private String orderType;
    private DeliveryInfo delivery;
    /**
     * A plain string: nothing here parses or checks its format.
     */
    private String requestedFulfillTime;
    private String presetOrderId;
    /**
     * Primitive booleans read as false when the JSON leaves them out.
     */
    private boolean restrictedOrder;
    private String orderNote;
    private List<OrderItem> orderItems;
    private OrderTotal orderTotal;
    /**
     * The elements are untyped, and writeValue must be able to handle each one when the order is
     * parcelled, or the write fails.
     */
    private List<Object> orderDiscounts;
    private boolean displayImHereButton;
    private Customer customer;
    private String orderNumber;
    private String checkStatus;
    private List<PaymentCheck> checks;
    private String orderSource;
    private String orderOpenDate;
    private String orderFulfillTime;
    private String orderOptionName;
    private String txZoneId;

    /**
     * Jackson uses this constructor; because the Parcel constructor below exists, Java supplies no
     * default one.
     */
    public Order() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public DeliveryInfo getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryInfo delivery) {
        this.delivery = delivery;
    }

    public String getRequestedFulfillTime() {
        return requestedFulfillTime;
    }

    public void setRequestedFulfillTime(String requestedFulfillTime) {
        this.requestedFulfillTime = requestedFulfillTime;
    }

    public String getPresetOrderId() {
        return presetOrderId;
    }

    public void setPresetOrderId(String presetOrderId) {
        this.presetOrderId = presetOrderId;
    }

    public boolean isRestrictedOrder() {
        return restrictedOrder;
    }

    public void setRestrictedOrder(boolean restrictedOrder) {
        this.restrictedOrder = restrictedOrder;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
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

    public List<Object> getOrderDiscounts() {
        return orderDiscounts;
    }

    public void setOrderDiscounts(List<Object> orderDiscounts) {
        this.orderDiscounts = orderDiscounts;
    }

    public boolean isDisplayImHereButton() {
        return displayImHereButton;
    }

    public void setDisplayImHereButton(boolean displayImHereButton) {
        this.displayImHereButton = displayImHereButton;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<PaymentCheck> getChecks() {
        return checks;
    }

    public void setChecks(List<PaymentCheck> checks) {
        this.checks = checks;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderOpenDate() {
        return orderOpenDate;
    }

    public void setOrderOpenDate(String orderOpenDate) {
        this.orderOpenDate = orderOpenDate;
    }

    public String getOrderFulfillTime() {
        return orderFulfillTime;
    }

    public void setOrderFulfillTime(String orderFulfillTime) {
        this.orderFulfillTime = orderFulfillTime;
    }

    public String getOrderOptionName() {
        return orderOptionName;
    }

    public void setOrderOptionName(String orderOptionName) {
        this.orderOptionName = orderOptionName;
    }

    public String getTxZoneId() {
        return txZoneId;
    }

    public void setTxZoneId(String txZoneId) {
        this.txZoneId = txZoneId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(clientId);
        dest.writeString(merchantId);
        dest.writeString(locationId);
        dest.writeString(locationName);
        // writeValue stores a type tag before the value, so a null status stays null and readValue
        // knows what to rebuild.
        dest.writeValue(status);
        dest.writeString(orderType);
        // Takes the same writeValue path, so a missing DeliveryInfo is still null after the round
        // trip.
        dest.writeValue(delivery);
        dest.writeString(requestedFulfillTime);
        dest.writeString(presetOrderId);
        // The flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (restrictedOrder ? 1 : 0));
        dest.writeString(orderNote);
        // writeValue writes the list one element at a time, so each OrderItem is stored through
        // its own writeToParcel.
        dest.writeValue(orderItems);
        dest.writeValue(orderTotal);
        dest.writeValue(orderDiscounts);
        dest.writeByte((byte) (displayImHereButton ? 1 : 0));
        // Written with writeValue, so the Customer is stored with its class name and rebuilt
        // through Customer.CREATOR.
        dest.writeValue(customer);
        dest.writeString(orderNumber);
        dest.writeString(checkStatus);
        dest.writeValue(checks);
        dest.writeString(orderSource);
        dest.writeString(orderOpenDate);
        dest.writeString(orderFulfillTime);
        dest.writeString(orderOptionName);
        dest.writeString(txZoneId);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    @SuppressWarnings("unchecked")
    protected Order(Parcel in) {
        // readValue uses this loader to find the classes named in the parcel, such as OrderItem
        // and Customer.
        ClassLoader loader = Order.class.getClassLoader();
        orderId = in.readString();
        clientId = in.readString();
        merchantId = in.readString();
        locationId = in.readString();
        locationName = in.readString();
        // Cast back from Object; a write order that does not match this read order can surface
        // here as a ClassCastException.
        status = (OrderStatus) in.readValue(loader);
        orderType = in.readString();
        delivery = (DeliveryInfo) in.readValue(loader);
        requestedFulfillTime = in.readString();
        presetOrderId = in.readString();
        // Mirrors the byte written for restrictedOrder, so 1 reads back as true and 0 as false.
        restrictedOrder = in.readByte() != 0;
        orderNote = in.readString();
        // readValue rebuilds the list as an ArrayList; the cast is unchecked, which is why this
        // constructor suppresses that warning.
        orderItems = (List<OrderItem>) in.readValue(loader);
        orderTotal = (OrderTotal) in.readValue(loader);
        orderDiscounts = (List<Object>) in.readValue(loader);
        // Uses the same byte convention as restrictedOrder, read at the position where
        // displayImHereButton was written.
        displayImHereButton = in.readByte() != 0;
        customer = (Customer) in.readValue(loader);
        orderNumber = in.readString();
        checkStatus = in.readString();
        checks = (List<PaymentCheck>) in.readValue(loader);
        orderSource = in.readString();
        orderOpenDate = in.readString();
        orderFulfillTime = in.readString();
        orderOptionName = in.readString();
        // This is the last field read; if writeToParcel gains a field after txZoneId, a matching
        // read must follow here.
        txZoneId = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild orders, including the Order elements of lists
     * written with writeValue.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
