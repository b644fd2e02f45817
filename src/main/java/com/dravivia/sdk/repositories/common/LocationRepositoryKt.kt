/*
 * Limits for menu caching: chunk size in characters, cached-store count.
 */
@file:JvmName("LocationRepositoryKt")

package com.dravivia.sdk.repositories.common

const val CHARACTER_LIMIT = 2000000
const val CACHE_LIMIT = 5
