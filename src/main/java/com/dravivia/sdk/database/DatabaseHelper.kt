package com.dravivia.sdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs
import com.dravivia.sdk.data.jackson.mobilelist.CacheStoreCatalogs
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The SDK's SQLite database: the cached menus (catalogs) of recently used stores, with the menu
 * checksum of each store.
 */
class DatabaseHelper(context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /** Cached stores. Their id is the store id (a String), whatever the declared ID type says. */
    val dao: Dao<CacheStoreCatalogs, Long>
        get() = getDao(CacheStoreCatalogs::class.java)

    /** Cached catalog rows. */
    val catalogDao: Dao<CacheCatalogs, Long>
        get() = getDao(CacheCatalogs::class.java)

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        TableUtils.createTable(connectionSource, CacheStoreCatalogs::class.java)
        TableUtils.createTable(connectionSource, CacheCatalogs::class.java)
    }

    /** The tables only hold a cache, so an upgrade drops them and starts empty. */
    override fun onUpgrade(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        TableUtils.dropTable<CacheCatalogs, Long>(connectionSource, CacheCatalogs::class.java, true)
        TableUtils.dropTable<CacheStoreCatalogs, Long>(connectionSource, CacheStoreCatalogs::class.java, true)
        onCreate(database, connectionSource)
    }

    /** The menu checksum stored for storeId, or null when that store's menu is not cached. */
    fun getCheckSum(storeId: String?): String? =
        dao.queryBuilder().where().eq("storeId", storeId).queryForFirst()?.checksum

    companion object {
        private const val DATABASE_NAME = "catalog_cache.db"
        private const val DATABASE_VERSION = 1

        /**
         * Gives back one reference taken with OpenHelperManager.getHelper(context,
         * DatabaseHelper::class.java); ORMLite closes the helper when the last one is given back.
         */
        @JvmStatic
        fun releaseDatabaseHelper() {
            OpenHelperManager.releaseHelper()
        }
    }
}
