/*
 * Holds one named extra charge, read from JSON by Jackson and passed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order, name then
 * amount, or the values land in the wrong fields.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One extra charge on an order or check. amount is in thousandths of the currency unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Charge implements Parcelable {
    private String name;
    private int amount;

    /**
     * Jackson needs this constructor, because declaring the Parcel constructor removes Java's
     * implicit default one.
     */
    public Charge() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(amount);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Charge(Parcel in) {
        name = in.readString();
        amount = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild Charge objects and arrays from a
     * Parcel.
     */
    public static final Creator<Charge> CREATOR = new Creator<Charge>() {
        @Override
        public Charge createFromParcel(Parcel source) {
            return new Charge(source);
        }

        @Override
        public Charge[] newArray(int size) {
            return new Charge[size];
        }
    };
}
