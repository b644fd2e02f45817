/*
 * Holds one order change for the network as three plain strings: op, path and value.
 */
package com.dravivia.sdk.data

data class OrderUpdateItemForNetwork (
    val op: String,
    val path: String,
    val value: String
)
