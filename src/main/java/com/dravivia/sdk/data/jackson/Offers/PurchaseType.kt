package com.dravivia.sdk.data.jackson.Offers

/**
 * Where an offer can be used: applied to a mobile order (INTEGRATED) or redeemed in store
 * (STANDALONE).
 */
enum class PurchaseType {
    INTEGRATED,
    STANDALONE
}
