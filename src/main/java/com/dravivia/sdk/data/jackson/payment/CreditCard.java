/*
 * Jackson bean for one saved payment instrument, read through its setters when a card list is
 * parsed. Most fields bind by getter name, but isDefault and giftCardBalance carry annotations
 * that change how Jackson sees them. The class has no explicit constructor, so Jackson uses the
 * implicit no-argument one.
 */
package com.dravivia.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A payment instrument of the user's wallet: a credit card or a gift card (paymentType
 * CREDIT_CARD or GIFT_CARD). The gift card balance is not part of the JSON; the wallet fills it
 * in after asking for the card's balance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditCard {

    private String paymentInstrumentId;
    private String paymentType;
    private String cardType;
    private String nickname;
    private String cardHolderName;
    /**
     * A string, so leading zeros stay: "0042" keeps four characters, where an int would give 42.
     */
    private String lastFour;
    private int expirationMonth;
    /**
     * Primitive like expirationMonth, so both are 0 when the JSON omits them.
     */
    private int expirationYear;
    private String image;
    private boolean isDefault;
    private String paymentToken;
    /**
     * A boxed Double so it can be null; unboxing a null into a double throws NullPointerException.
     */
    private Double giftCardBalance;

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    /** 1 to 12. */
    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Without this annotation Jackson would strip the is prefix and name the property default; the
     * annotation keeps the key isDefault, and setDefault binds to it as well.
     */
    @JsonProperty("isDefault")
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    /** Balance in dollars; null while unknown, -1.0 when it could not be had. */
    @JsonIgnore
    public Double getGiftCardBalance() {
        return giftCardBalance;
    }

    public void setGiftCardBalance(Double giftCardBalance) {
        this.giftCardBalance = giftCardBalance;
    }
}
