package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The whole cart after an item was removed: the same shape as after one was added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteOrderItemResponse extends AddOrderItemResponse {
}
