/*
 * Bean wrapping a list of Payment, bound by Jackson and parceled as one value. writeValue writes
 * the list and each Payment with its class name, and the Parcel constructor reads them back
 * through each Payment's CREATOR.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The payments made on one check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCheck implements Parcelable {
    private List<Payment> payments;

    public PaymentCheck() {
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(payments);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    @SuppressWarnings("unchecked")
    protected PaymentCheck(Parcel in) {
        ClassLoader loader = PaymentCheck.class.getClassLoader();
        // The list comes back as an ArrayList, and a null list stays null; the cast is unchecked
        // because readValue returns Object.
        payments = (List<Payment>) in.readValue(loader);
    }

    public static final Creator<PaymentCheck> CREATOR = new Creator<PaymentCheck>() {
        @Override
        public PaymentCheck createFromParcel(Parcel source) {
            return new PaymentCheck(source);
        }

        @Override
        public PaymentCheck[] newArray(int size) {
            return new PaymentCheck[size];
        }
    };
}
