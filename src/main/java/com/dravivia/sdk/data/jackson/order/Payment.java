/*
 * Bean for one payment, read from JSON by Jackson and carried as a Parcelable of three strings and
 * one int. writeToParcel and the Parcel constructor walk the fields in the same order. Both must
 * change together, or every field after the change is read into the wrong slot.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One payment on a check. amount is in thousandths of the currency unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment implements Parcelable {
    private String paymentType;
    private String cardType;
    /**
     * A string, so leading zeros survive: "0042" stays four characters, where an int would give
     * 42.
     */
    private String lastFour;
    /**
     * Primitive, so it is 0 when the JSON has no amount; a missing amount and a zero amount look
     * the same.
     */
    private int amount;

    public Payment() {
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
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
        dest.writeString(paymentType);
        dest.writeString(cardType);
        dest.writeString(lastFour);
        dest.writeInt(amount);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Payment(Parcel in) {
        paymentType = in.readString();
        cardType = in.readString();
        lastFour = in.readString();
        amount = in.readInt();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
