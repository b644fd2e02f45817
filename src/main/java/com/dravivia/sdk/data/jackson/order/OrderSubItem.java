/*
 * Bean for one chosen option, read from JSON by Jackson and passed between Android components as a
 * Parcelable. options holds more OrderSubItem objects, so both Jackson binding and parceling
 * recurse through the tree: writeValue writes each child with its class name, and the Parcel
 * constructor reads it back through CREATOR. writeToParcel and the Parcel constructor share one
 * field order and must change together.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An option chosen for an order item, with its own nested options.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSubItem implements Parcelable {
    private String itemId;
    private OrderItemGroup group;
    /**
     * Primitive, so it is 0 rather than null when the JSON omits it; the same holds for price.
     */
    private int quantity;
    private List<OrderSubItem> options;
    private List<DisplayInfo> displayInfo;
    private int price;

    public OrderSubItem() {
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<OrderSubItem> getOptions() {
        return options;
    }

    public void setOptions(List<OrderSubItem> options) {
        this.options = options;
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
        dest.writeString(itemId);
        dest.writeValue(group);
        dest.writeInt(quantity);
        // writeValue stores the list and each element with a type tag. Every element, here and in
        // displayInfo, must be a type Parcel can write, such as a Parcelable, or writing throws.
        dest.writeValue(options);
        dest.writeValue(displayInfo);
        dest.writeInt(price);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    @SuppressWarnings("unchecked")
    protected OrderSubItem(Parcel in) {
        // readValue needs a loader that can see these app classes to find the nested
        // OrderItemGroup and OrderSubItem CREATORs by class name.
        ClassLoader loader = OrderSubItem.class.getClassLoader();
        itemId = in.readString();
        group = (OrderItemGroup) in.readValue(loader);
        quantity = in.readInt();
        // The list comes back as an ArrayList; the cast is unchecked, so a wrong element type
        // shows only when an element is used.
        options = (List<OrderSubItem>) in.readValue(loader);
        displayInfo = (List<DisplayInfo>) in.readValue(loader);
        price = in.readInt();
    }

    public static final Creator<OrderSubItem> CREATOR = new Creator<OrderSubItem>() {
        @Override
        public OrderSubItem createFromParcel(Parcel source) {
            return new OrderSubItem(source);
        }

        @Override
        public OrderSubItem[] newArray(int size) {
            return new OrderSubItem[size];
        }
    };
}
