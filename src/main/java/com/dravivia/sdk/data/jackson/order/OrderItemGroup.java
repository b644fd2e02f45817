/*
 * Holds the id of the group an item was picked from. Jackson binds it through its getter and
 * setter, and it travels between Android components as a Parcelable made of one string.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The menu group an order item or option was chosen from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItemGroup implements Parcelable {
    private String groupId;

    public OrderItemGroup() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the Parcel constructor must read exactly one string
        // back; a null groupId comes back as null.
        dest.writeString(groupId);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected OrderItemGroup(Parcel in) {
        groupId = in.readString();
    }

    public static final Creator<OrderItemGroup> CREATOR = new Creator<OrderItemGroup>() {
        @Override
        public OrderItemGroup createFromParcel(Parcel source) {
            return new OrderItemGroup(source);
        }

        @Override
        public OrderItemGroup[] newArray(int size) {
            return new OrderItemGroup[size];
        }
    };
}
