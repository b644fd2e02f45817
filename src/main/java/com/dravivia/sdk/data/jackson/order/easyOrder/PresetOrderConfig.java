/*
 * Bean for a preset order, filled by Jackson from a lookup reply and carried between Android
 * components as a Parcelable. The eight string fields and the nested deliveryInfo go through
 * writeToParcel and the Parcel constructor in one fixed order, and the two must stay in step.
 * Nothing here checks the selection modes against requestedFulfillTime; that string is kept as
 * sent.
 */
package com.dravivia.sdk.data.jackson.order.easyOrder;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A preset order looked up by its easy code. dateSelectionMode (e.g. TODAY, FIXED) and
 * timeSelectionMode (e.g. ASAP, FIXED) tell whether requestedFulfillTime is fixed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PresetOrderConfig implements Parcelable {
    private String presetOrderConfigId;
    private String locationId;
    private String orderType;
    private String dateSelectionMode;
    private String timeSelectionMode;
    private String requestedFulfillTime;
    private String restrictionType;
    private String orderInstructions;
    /**
     * Nested object parceled with writeValue, so it may be null; a non-null value must be a type
     * Parcel can write, such as a Parcelable.
     */
    private DeliveryInfo deliveryInfo;

    public PresetOrderConfig() {
    }

    public String getPresetOrderConfigId() {
        return presetOrderConfigId;
    }

    public void setPresetOrderConfigId(String presetOrderConfigId) {
        this.presetOrderConfigId = presetOrderConfigId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getDateSelectionMode() {
        return dateSelectionMode;
    }

    public void setDateSelectionMode(String dateSelectionMode) {
        this.dateSelectionMode = dateSelectionMode;
    }

    public String getTimeSelectionMode() {
        return timeSelectionMode;
    }

    public void setTimeSelectionMode(String timeSelectionMode) {
        this.timeSelectionMode = timeSelectionMode;
    }

    public String getRequestedFulfillTime() {
        return requestedFulfillTime;
    }

    public void setRequestedFulfillTime(String requestedFulfillTime) {
        this.requestedFulfillTime = requestedFulfillTime;
    }

    public String getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(String restrictionType) {
        this.restrictionType = restrictionType;
    }

    public String getOrderInstructions() {
        return orderInstructions;
    }

    public void setOrderInstructions(String orderInstructions) {
        this.orderInstructions = orderInstructions;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go first, in field order; readString gives back null for a null written
        // here, so any of them may be unset.
        dest.writeString(presetOrderConfigId);
        dest.writeString(locationId);
        dest.writeString(orderType);
        dest.writeString(dateSelectionMode);
        dest.writeString(timeSelectionMode);
        dest.writeString(requestedFulfillTime);
        dest.writeString(restrictionType);
        dest.writeString(orderInstructions);
        // Written last with a type tag, so the reader must take it after the eight strings.
        dest.writeValue(deliveryInfo);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected PresetOrderConfig(Parcel in) {
        // Passed to readValue so the class named in the parcel for deliveryInfo can be loaded and
        // its CREATOR found.
        ClassLoader loader = PresetOrderConfig.class.getClassLoader();
        presetOrderConfigId = in.readString();
        locationId = in.readString();
        orderType = in.readString();
        dateSelectionMode = in.readString();
        timeSelectionMode = in.readString();
        requestedFulfillTime = in.readString();
        restrictionType = in.readString();
        orderInstructions = in.readString();
        deliveryInfo = (DeliveryInfo) in.readValue(loader);
    }

    /**
     * Android finds this by reflection as the public static field named CREATOR; renaming it or
     * making it non-public breaks unparceling.
     */
    public static final Creator<PresetOrderConfig> CREATOR = new Creator<PresetOrderConfig>() {
        @Override
        public PresetOrderConfig createFromParcel(Parcel source) {
            return new PresetOrderConfig(source);
        }

        // Returns a typed array of the given size, filled with nulls, for the Parcel methods that
        // read Parcelable arrays.
        @Override
        public PresetOrderConfig[] newArray(int size) {
            return new PresetOrderConfig[size];
        }
    };
}
