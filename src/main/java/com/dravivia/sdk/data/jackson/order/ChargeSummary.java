/*
 * Wraps the list of Charge entries so that it can travel in a Parcel. The list goes through
 * writeValue and readValue, which record the value's type ahead of it, so a null list comes back
 * as null.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The charges that make up an order total.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChargeSummary implements Parcelable {
    private List<Charge> charges;

    public ChargeSummary() {
    }

    public List<Charge> getCharges() {
        return charges;
    }

    public void setCharges(List<Charge> charges) {
        this.charges = charges;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(charges);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    @SuppressWarnings("unchecked")
    protected ChargeSummary(Parcel in) {
        // readValue needs a class loader that can find the classes of the list elements, so this
        // class's own loader is passed in.
        ClassLoader loader = ChargeSummary.class.getClassLoader();
        charges = (List<Charge>) in.readValue(loader);
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ChargeSummary> CREATOR = new Creator<ChargeSummary>() {
        @Override
        public ChargeSummary createFromParcel(Parcel source) {
            return new ChargeSummary(source);
        }

        @Override
        public ChargeSummary[] newArray(int size) {
            return new ChargeSummary[size];
        }
    };
}
