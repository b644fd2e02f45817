/*
 * Jackson bean for one entry of the transaction list. Jackson reads each key through the setter
 * named after it, including the nested checks list of TransactionCheck. Dates, zone id, source and
 * order type stay raw strings, and nothing here parses or compares them. Unlike OrderTotal and
 * Payment, which its checks hold, this class is not Parcelable.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A transaction of the user: a paid mobile order or a point-of-sale order (source "In Store").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transaction {
    private String id;
    /**
     * The JSON key is exactly fullFilDate, taken from the getter and setter names; renaming them
     * changes which key binds.
     */
    private String fullFilDate;
    private String clientId;
    private String merchantId;
    private String storeId;
    private String storeName;
    private String source;
    private String diningOption;
    private String orderType;
    private String openedDate;
    /**
     * Kept apart from openedDate and fullFilDate; nothing here applies the zone to them.
     */
    private String txZoneId;
    /**
     * Null when the key is missing; otherwise Jackson builds one TransactionCheck per array
     * element.
     */
    private List<TransactionCheck> checks;
    /**
     * Primitive, so false when the key is missing; from the is-getter Jackson names the key
     * displayImHereButton.
     */
    private boolean displayImHereButton;

    public Transaction() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullFilDate() {
        return fullFilDate;
    }

    public void setFullFilDate(String fullFilDate) {
        this.fullFilDate = fullFilDate;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDiningOption() {
        return diningOption;
    }

    public void setDiningOption(String diningOption) {
        this.diningOption = diningOption;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOpenedDate() {
        return openedDate;
    }

    public void setOpenedDate(String openedDate) {
        this.openedDate = openedDate;
    }

    public String getTxZoneId() {
        return txZoneId;
    }

    public void setTxZoneId(String txZoneId) {
        this.txZoneId = txZoneId;
    }

    public List<TransactionCheck> getChecks() {
        return checks;
    }

    public void setChecks(List<TransactionCheck> checks) {
        this.checks = checks;
    }

    public boolean isDisplayImHereButton() {
        return displayImHereButton;
    }

    public void setDisplayImHereButton(boolean displayImHereButton) {
        this.displayImHereButton = displayImHereButton;
    }
}
