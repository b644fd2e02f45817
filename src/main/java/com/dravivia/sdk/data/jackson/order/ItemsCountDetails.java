/*
 * Holds the cart's total item count, read from JSON and carried in a Parcel as a single int.
 * Because the field is a primitive, a response that omits it yields 0, the same value as an empty
 * cart.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Item count of the current cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemsCountDetails implements Parcelable {
    private int totalItemCount;

    /**
     * Jackson requires this constructor once the Parcel constructor is declared.
     */
    public ItemsCountDetails() {
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the Parcel constructor reads exactly one int back.
        dest.writeInt(totalItemCount);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected ItemsCountDetails(Parcel in) {
        totalItemCount = in.readInt();
    }

    public static final Creator<ItemsCountDetails> CREATOR = new Creator<ItemsCountDetails>() {
        @Override
        public ItemsCountDetails createFromParcel(Parcel source) {
            return new ItemsCountDetails(source);
        }

        @Override
        public ItemsCountDetails[] newArray(int size) {
            return new ItemsCountDetails[size];
        }
    };
}
