/*
 * One operation of an update request, written by Jackson as the keys op, path and value. value is
 * a String, so the caller must turn a number or a time into text before setting it.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One change to an order, e.g. op REPLACE, path fulfillTime.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderUpdateItem {
    private String op;
    private String path;
    private String value;

    public OrderUpdateItem() {
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
