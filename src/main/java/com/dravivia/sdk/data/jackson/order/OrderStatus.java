package com.dravivia.sdk.data.jackson.order;

/**
 * Life cycle of an order: OPEN while the cart is built, PLACED or PAID after payment, then
 * COMPLETED.
 */
public enum OrderStatus {
    OPEN,
    PLACED,
    PAID,
    COMPLETED
}
