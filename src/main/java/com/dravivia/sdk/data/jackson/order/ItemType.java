package com.dravivia.sdk.data.jackson.order;

/**
 * Kind of entry added to an order.
 */
public enum ItemType {
    ITEM
}
