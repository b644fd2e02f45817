/*
 * Jackson fills this store from JSON through the no-argument constructor and the setters, and it
 * can also travel between Android components as a Parcelable. writeToParcel writes the seven
 * fields in a fixed order. The protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so a new field has to be added at the same place in both.
 */
package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A store (location) of the brand and the order methods it accepts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Store implements Parcelable {
    private String storeId;
    private String title;
    /**
     * Latitude and longitude are primitives, so they stay 0.0 when the JSON leaves them out.
     */
    private double latitude;
    private double longitude;
    private String phoneNumber;
    private boolean pickupOrdersAccepted;
    private boolean deliveryOrdersAccepted;

    /**
     * Jackson builds the object with this constructor and then calls the setters.
     */
    public Store() {
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isPickupOrdersAccepted() {
        return pickupOrdersAccepted;
    }

    public void setPickupOrdersAccepted(boolean pickupOrdersAccepted) {
        this.pickupOrdersAccepted = pickupOrdersAccepted;
    }

    public boolean isDeliveryOrdersAccepted() {
        return deliveryOrdersAccepted;
    }

    public void setDeliveryOrdersAccepted(boolean deliveryOrdersAccepted) {
        this.deliveryOrdersAccepted = deliveryOrdersAccepted;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and read back as null.
        dest.writeString(storeId);
        dest.writeString(title);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(phoneNumber);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (pickupOrdersAccepted ? 1 : 0));
        dest.writeByte((byte) (deliveryOrdersAccepted ? 1 : 0));
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Store(Parcel in) {
        storeId = in.readString();
        title = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        phoneNumber = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        pickupOrdersAccepted = in.readByte() != 0;
        deliveryOrdersAccepted = in.readByte() != 0;
    }

    /**
     * Android rebuilds a Store from a Parcel through this field, and the Parcelable contract
     * requires the name CREATOR.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Store[size];
        }
    };
}
