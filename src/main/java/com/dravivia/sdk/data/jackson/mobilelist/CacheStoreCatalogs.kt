package com.dravivia.sdk.data.jackson.mobilelist

import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

/**
 * A store whose menu is cached, keyed by store id, with the menu checksum the server sent and the
 * cached catalogs.
 */
@DatabaseTable
class CacheStoreCatalogs {
    @DatabaseField(id = true)
    var storeId: String? = null

    @DatabaseField
    var checksum: String? = null

    @ForeignCollectionField
    var catalogs: ForeignCollection<CacheCatalogs>? = null
}
