/*
 * Records one loyalty point entry; each instance gets a fresh random UUID id unless one is passed.
 */
package com.dravivia.sdk.data.general

import java.util.UUID

data class LoyaltyPointHistory(
    val points: Int,
    val expirationDate: String?,
    val earnedDate: String?,
    val description: String,
    val id: String = UUID.randomUUID().toString()
)
