package com.dravivia.sdk.data.jackson.mobilelist

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A cached catalog of a store, as JSON. A catalog too long for one row is kept in several rows,
 * in insertion order, that share catalogId and have characterLimitExceed set.
 */
@DatabaseTable
class CacheCatalogs {
    @DatabaseField(generatedId = true)
    var id: Long = 0

    @DatabaseField
    var catalogId: String? = null

    @DatabaseField(dataType = DataType.LONG_STRING)
    var catalogJson: String? = null

    @DatabaseField
    var characterLimitExceed: Boolean = false

    @DatabaseField
    var storeId: String? = null

    /** The owning store; stored in the column cacheStoreCatalogs_id (the store id). */
    @DatabaseField(foreign = true)
    var cacheStoreCatalogs: CacheStoreCatalogs? = null
}
