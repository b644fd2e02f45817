/*
 * Jackson bean for one check, holding the items, customer, totals, charges and payments of a
 * transaction; each nested type is bound through its own setters.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One check of a transaction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionCheck {
    private List<OrderItem> orderItems;
    private Customer customer;
    private String displayNumber;
    /**
     * A plain string; it is not mapped to OrderStatus or to any enum here, so any value the server
     * sends is kept.
     */
    private String checkStatus;
    /**
     * Same OrderTotal type the offer responses use, read here only through its Jackson setters.
     */
    private OrderTotal total;
    private List<Charge> appliedCharges;
    /**
     * Same Payment type that PaymentCheck parcels; Jackson reads one per array element, and a
     * missing key leaves null.
     */
    private List<Payment> payments;

    public TransactionCheck() {
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public OrderTotal getTotal() {
        return total;
    }

    public void setTotal(OrderTotal total) {
        this.total = total;
    }

    public List<Charge> getAppliedCharges() {
        return appliedCharges;
    }

    public void setAppliedCharges(List<Charge> appliedCharges) {
        this.appliedCharges = appliedCharges;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
