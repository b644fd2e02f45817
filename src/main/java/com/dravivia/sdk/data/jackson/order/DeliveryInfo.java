/*
 * Holds the address and free-text instructions for a delivery order, read from JSON and passed
 * between components as a Parcelable. The address goes through writeValue, which records its type
 * ahead of the value, and the instructions go through writeString. The Parcel constructor must
 * read them back in the same order with the matching calls.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Where a delivery order goes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryInfo implements Parcelable {
    private Address deliveryAddress;
    private String deliveryInstructions;

    public DeliveryInfo() {
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Goes through writeValue, so a null address is written as null and read back as null.
        dest.writeValue(deliveryAddress);
        dest.writeString(deliveryInstructions);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected DeliveryInfo(Parcel in) {
        // Supplies the loader that readValue uses to find the class of the stored address.
        ClassLoader loader = DeliveryInfo.class.getClassLoader();
        deliveryAddress = (Address) in.readValue(loader);
        deliveryInstructions = in.readString();
    }

    public static final Creator<DeliveryInfo> CREATOR = new Creator<DeliveryInfo>() {
        @Override
        public DeliveryInfo createFromParcel(Parcel source) {
            return new DeliveryInfo(source);
        }

        @Override
        public DeliveryInfo[] newArray(int size) {
            return new DeliveryInfo[size];
        }
    };
}
