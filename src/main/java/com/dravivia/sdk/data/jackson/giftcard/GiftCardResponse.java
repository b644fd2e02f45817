/*
 * Holds one gift card as Jackson parses it, through the no-argument constructor and setters, and
 * lets it travel between Android components as a Parcelable. Every field, balance included, is
 * kept as a string, so any arithmetic on the balance needs parsing first.
 */
package com.dravivia.sdk.data.jackson.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A gift card of the user: its number, balance in dollars (e.g. "25.00"), PIN and the payment
 * instrument it is stored as. A null card number means the user has no card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCardResponse implements Parcelable {

    private String cardIdentifier;
    private String cardAccountBalance;
    private String securityCode;
    private String paymentInstrumentId;

    public GiftCardResponse() {
    }

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }

    public String getCardAccountBalance() {
        return cardAccountBalance;
    }

    public void setCardAccountBalance(String cardAccountBalance) {
        this.cardAccountBalance = cardAccountBalance;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back, so a null card number keeps its
        // meaning after a round trip; the four strings must be read in this same order.
        dest.writeString(cardIdentifier);
        dest.writeString(cardAccountBalance);
        dest.writeString(securityCode);
        dest.writeString(paymentInstrumentId);
    }

    /**
     * Mirrors writeToParcel field by field; reordering either side swaps values, for instance the
     * balance landing in the security code.
     */
    protected GiftCardResponse(Parcel in) {
        cardIdentifier = in.readString();
        cardAccountBalance = in.readString();
        securityCode = in.readString();
        paymentInstrumentId = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel.
     */
    public static final Creator<GiftCardResponse> CREATOR = new Creator<GiftCardResponse>() {
        @Override
        public GiftCardResponse createFromParcel(Parcel source) {
            return new GiftCardResponse(source);
        }

        @Override
        public GiftCardResponse[] newArray(int size) {
            return new GiftCardResponse[size];
        }
    };
}
