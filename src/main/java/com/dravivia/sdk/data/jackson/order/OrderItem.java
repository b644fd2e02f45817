/*
 * Holds one line of an order as read from JSON, with its group, chosen options, display data and
 * price, and carries it between Android components as a Parcelable. writeToParcel writes the
 * twelve fields in declaration order, and the Parcel constructor reads them back in that same
 * order: writeString for strings, writeInt for quantity and price, and writeValue for the group
 * and the two lists. Order writes its orderItems list through writeValue, so each element of that
 * list is parcelled by this class's writeToParcel.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One item in an order. price is in thousandths of the currency unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItem implements Parcelable {
    private String orderItemId;
    private String itemId;
    private OrderItemGroup group;
    private String catalogId;
    /**
     * A primitive, so it reads as 0 when the JSON omits it.
     */
    private int quantity;
    private String sku;
    private String upc;
    private String brandId;
    /**
     * The options here are OrderSubItem objects, unlike the AddOrderItem options of
     * AddOrderItemRequest.
     */
    private List<OrderSubItem> options;
    private String itemInstructions;
    private List<DisplayInfo> displayInfo;
    private int price;

    /**
     * Jackson needs this no-arg constructor, and the Parcel constructor means Java adds none.
     */
    public OrderItem() {
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public OrderItemGroup getGroup() {
        return group;
    }

    public void setGroup(OrderItemGroup group) {
        this.group = group;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public List<OrderSubItem> getOptions() {
        return options;
    }

    public void setOptions(List<OrderSubItem> options) {
        this.options = options;
    }

    public String getItemInstructions() {
        return itemInstructions;
    }

    public void setItemInstructions(String itemInstructions) {
        this.itemInstructions = itemInstructions;
    }

    public List<DisplayInfo> getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(List<DisplayInfo> displayInfo) {
        this.displayInfo = displayInfo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderItemId);
        dest.writeString(itemId);
        // writeValue records the type first, so a null group is stored and read back as null.
        dest.writeValue(group);
        dest.writeString(catalogId);
        dest.writeInt(quantity);
        dest.writeString(sku);
        dest.writeString(upc);
        dest.writeString(brandId);
        dest.writeValue(options);
        dest.writeString(itemInstructions);
        dest.writeValue(displayInfo);
        // Written as a plain int in last place, so the reader must finish with readInt.
        dest.writeInt(price);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    @SuppressWarnings("unchecked")
    protected OrderItem(Parcel in) {
        // The loader lets readValue find the classes of the group and of the list elements.
        ClassLoader loader = OrderItem.class.getClassLoader();
        orderItemId = in.readString();
        itemId = in.readString();
        // An unchecked cast from Object; if the write order changes without this read changing
        // too, the cast can fail at runtime.
        group = (OrderItemGroup) in.readValue(loader);
        catalogId = in.readString();
        quantity = in.readInt();
        sku = in.readString();
        upc = in.readString();
        brandId = in.readString();
        // readValue returns the list as an ArrayList, which is why this constructor suppresses the
        // unchecked-cast warning.
        options = (List<OrderSubItem>) in.readValue(loader);
        itemInstructions = in.readString();
        displayInfo = (List<DisplayInfo>) in.readValue(loader);
        price = in.readInt();
    }

    /**
     * Android finds this field by name, and Order relies on it when it reads back its orderItems
     * list.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
