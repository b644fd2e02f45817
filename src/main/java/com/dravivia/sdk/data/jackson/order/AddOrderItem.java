/*
 * Holds one chosen option of a menu item in the JSON body sent to the order calls. Because options
 * nests the same type, a tree of options of any depth maps onto it, and Jackson fills it through
 * the no-arg constructor and setters.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One option of an item sent to the order, with its own nested options.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItem {
    private String itemId;
    private String groupId;
    private int quantity;
    /**
     * Null when the JSON leaves it out; each element is again an option that can carry its own
     * options.
     */
    private List<AddOrderItem> options;

    public AddOrderItem() {
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<AddOrderItem> getOptions() {
        return options;
    }

    public void setOptions(List<AddOrderItem> options) {
        this.options = options;
    }
}
