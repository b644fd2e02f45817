/*
 * Carries the configured menu item that the add-item and item-price calls send as JSON, with
 * AddOrderItem trees under options describing the chosen options. Jackson builds it through the
 * no-arg constructor and setters, and it skips unknown properties in incoming JSON instead of
 * failing the read. Every getter returns the stored reference itself, so a caller that changes the
 * returned list or map changes this request.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * Body of the add-item and item-price calls: one configured menu item. orderItemId carries the
 * old order item id when a past order is replayed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItemRequest {
    private ItemType itemType;
    private String itemId;
    private String groupId;
    /**
     * A primitive, so it reads as 0 rather than null when the JSON leaves it out.
     */
    private int quantity;
    private String orderItemId;
    private String sku;
    private String upc;
    private String catalogId;
    private String brandId;
    /**
     * Top level of the option tree; each AddOrderItem below may hold its own options list.
     */
    private List<AddOrderItem> options;
    private String itemInstructions;
    /**
     * Free-form string pairs, null unless a caller or the JSON sets them.
     */
    private Map<String, String> additionalAttributes;

    public AddOrderItemRequest() {
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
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

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public List<AddOrderItem> getOptions() {
        return options;
    }

    public void setOptions(List<AddOrderItem> options) {
        this.options = options;
    }

    public String getItemInstructions() {
        return itemInstructions;
    }

    public void setItemInstructions(String itemInstructions) {
        this.itemInstructions = itemInstructions;
    }

    public Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }
}
