/*
 * Bean holding an order's money figures, bound by Jackson from replies such as the offer apply and
 * remove responses and carried as a Parcelable. Each setter stores its value on its own. Nothing
 * here computes total from subTotal, discount, tax and gratuity, or derives displayTotal from
 * total, so the figures agree only if the server sent them that way.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Totals of an order. Amounts are in thousandths of the currency unit; displayTotal is the
 * amount shown to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTotal implements Parcelable {
    /**
     * The int fields hold values up to 2147483647; Jackson rejects a larger JSON number rather
     * than wrapping it.
     */
    private int subTotal;
    private int discount;
    private int tax;
    private int gratuity;
    private ChargeSummary chargeSummary;
    private int total;
    /**
     * Unlike the other amounts this is a double, so a value such as 12.5 keeps its fraction.
     */
    private double displayTotal;

    public OrderTotal() {
    }

    public int getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getGratuity() {
        return gratuity;
    }

    public void setGratuity(int gratuity) {
        this.gratuity = gratuity;
    }

    public ChargeSummary getChargeSummary() {
        return chargeSummary;
    }

    public void setChargeSummary(ChargeSummary chargeSummary) {
        this.chargeSummary = chargeSummary;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getDisplayTotal() {
        return displayTotal;
    }

    public void setDisplayTotal(double displayTotal) {
        this.displayTotal = displayTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subTotal);
        dest.writeInt(discount);
        dest.writeInt(tax);
        dest.writeInt(gratuity);
        // Written with a type tag, so a null chargeSummary survives the round trip; a non-null
        // value must be a type Parcel.writeValue accepts.
        dest.writeValue(chargeSummary);
        dest.writeInt(total);
        dest.writeDouble(displayTotal);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected OrderTotal(Parcel in) {
        // This loader is needed to find ChargeSummary's class by name when it is read back.
        ClassLoader loader = OrderTotal.class.getClassLoader();
        subTotal = in.readInt();
        discount = in.readInt();
        tax = in.readInt();
        gratuity = in.readInt();
        chargeSummary = (ChargeSummary) in.readValue(loader);
        total = in.readInt();
        displayTotal = in.readDouble();
    }

    public static final Creator<OrderTotal> CREATOR = new Creator<OrderTotal>() {
        @Override
        public OrderTotal createFromParcel(Parcel source) {
            return new OrderTotal(source);
        }

        @Override
        public OrderTotal[] newArray(int size) {
            return new OrderTotal[size];
        }
    };
}
