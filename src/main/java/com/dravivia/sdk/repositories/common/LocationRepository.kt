/*
 * Fetches store locations, store details, item details and store menus through ApiService, and
 * publishes each result to a LiveData as an Either: the left side holds the response and the right
 * side holds the DraviviaException from handleNetworkExceptions. Each menu fetch sends the
 * checksum stored in DatabaseHelper. saveMenuDataIntoDB then rewrites the ORMLite menu cache only
 * when the server's checksum header differs, splitting oversized catalog JSON with
 * getCatalogJsonSpiteArray and evicting a store once CACHE_LIMIT stores are cached. Setting
 * LiveData.value needs the suspend functions to run on the main thread.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.databind.ObjectMapper
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs
import com.dravivia.sdk.data.jackson.mobilelist.CacheStoreCatalogs
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse
import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder

class LocationRepository(
    private val applicationNetworkService: ApiService,
    private val databaseHelper: DatabaseHelper
) : BaseRepository() {

    val locationsLiveData = MutableLiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>>()
    val orderLocationDetailLiveData = MutableLiveData<SingleLiveEvent<Either<Store, DraviviaException>>>()
    val itemDetailsLiveData = MutableLiveData<SingleLiveEvent<Either<Item, DraviviaException>>>()
    /**
     * Receives the menu status only when getStoreMenu is called without createOrderStatusLiveData.
     */
    val storeMenuStatusLiveData: MutableLiveData<Either<Boolean, DraviviaException>> = MutableLiveData()

    //get all locations
    suspend fun getLocations(storesRequest: StoresRequest) {
        val queryParams: MutableMap<String, Any> = HashMap()
        queryParams["count"] = storesRequest.paging.count
        queryParams["page"] = storesRequest.paging.currentPage
        queryParams["radius"] = storesRequest.radius
        queryParams["langCode"] = SDKContext.getContextInstance().languageCode
        queryParams["latitude"] = storesRequest.location.latitude
        queryParams["longitude"] = storesRequest.location.longitude
        queryParams["iscatering"] = storesRequest.isCatering
        queryParams["ismenubrowsing"] = storesRequest.isMenuBrowsing
        // Deliverable locations are flagged only on the first page (currentPage 0), and only when
        // isWithInDeliveryRadius is set; every later page sends false.
        queryParams["markdeliverablelocations"] = storesRequest.paging.currentPage == 0 && storesRequest.isWithInDeliveryRadius

        // Any throwable from the request is turned into a DraviviaException by
        // handleNetworkExceptions rather than propagated.
        runCatching { applicationNetworkService.getLocations(queryParams) }
            .onSuccess {
                locationsLiveData.value = SingleLiveEvent(Either.left(it))
            }
            .onFailure { throwable ->
                locationsLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(throwable)))
            }
    }

    //get all store menu
    suspend fun getStoreMenu(
        params: Map<String, String>,
        createOrderStatusLiveData: MutableLiveData<SingleLiveEvent<Either<CreateOrderResponse, DraviviaException>>>? = null
    ) {
        val storeId = params["storeId"]
        val queryParams: MutableMap<String, String> = params.toMutableMap()

        runCatching {
            // Reading the checksum inside runCatching sends a database failure to onFailure as
            // well; with no stored checksum the parameter is sent empty.
            queryParams["checksum"] = databaseHelper.getCheckSum(storeId) ?: ""
            applicationNetworkService.getStoreMenu(queryParams)
        }
            .onSuccess {
                // The checksum just sent is read back from the map so it can be compared with the
                // response header.
                val menuChecksum = queryParams["checksum"] ?: ""
                // A missing header becomes the text "null" through toString, and a null body is
                // saved as an empty list. Saving runs outside runCatching, so a database or
                // serialization error here propagates to the caller instead of reaching a
                // LiveData.
                saveMenuDataIntoDB(menuChecksum, it.headers()["dravivia-catalog-checksum"].toString(), storeId, it.body() ?: listOf())
                // When the caller passes createOrderStatusLiveData, success is reported to neither
                // LiveData; only failures go to the caller's LiveData.
                if (createOrderStatusLiveData == null) {
                    storeMenuStatusLiveData.value = Either.left(true)
                }
            }
            .onFailure {
                if (createOrderStatusLiveData == null)
                    storeMenuStatusLiveData.value = Either.right(handleNetworkExceptions(it))
                else
                    createOrderStatusLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
            }
    }

    //get store detail
    suspend fun getLocationDetails(storeId: String) {
        runCatching {
            val langCode = SDKContext.getContextInstance().languageCode
            applicationNetworkService.getLocationDetail(storeId, langCode)
        }
            .onSuccess {
                orderLocationDetailLiveData.value = SingleLiveEvent(Either.left(it))
            }
            .onFailure {
                orderLocationDetailLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
            }
    }

    suspend fun getItemDetails(params: Map<String, String>) {
        runCatching { applicationNetworkService.getItemDetails(params) }
            .onSuccess {
                itemDetailsLiveData.value = SingleLiveEvent(Either.left(it))
            }
            .onFailure {
                itemDetailsLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
            }
    }

    /**
     * Does nothing when the request checksum equals the response checksum. Otherwise it serializes
     * every catalog, replaces the store's cached rows and releases the helper.
     */
    private fun saveMenuDataIntoDB(requestChecksum: String?, responseChecksum: String?, storeId: String?, response: List<CatalogResponse>) {
        if (!requestChecksum.equals(responseChecksum)) {
            val cacheDao = databaseHelper.dao
            val catalogDao = databaseHelper.catalogDao

            val cachedCatalogs: MutableList<CacheCatalogs> = ArrayList()
            var catalogJson = ""

            response.forEach {
                val mapper = ObjectMapper()
                catalogJson = mapper.writeValueAsString(it)
                // writeValueAsString gives JSON text, so if catalogId is a String its quotes are
                // stored too, e.g. abc is kept as "abc" with the quote marks.
                val catalogId: String = mapper.writeValueAsString(it.catalogId)

                val jsonLength: Int = catalogJson.length
                // JSON longer than CHARACTER_LIMIT is stored as several rows that share catalogId
                // and are flagged characterLimitExceed, in chunk order; JSON of exactly 2,000,000
                // characters stays one row.
                if (jsonLength > CHARACTER_LIMIT) {
                    val list: List<String> = getCatalogJsonSpiteArray(catalogJson)
                    for (i in list.indices) {
                        val catalogs = CacheCatalogs()
                        catalogs.characterLimitExceed = true
                        catalogs.catalogId = catalogId
                        catalogs.catalogJson = list[i]
                        cachedCatalogs.add(catalogs)
                    }
                } else {
                    val catalogs = CacheCatalogs()
                    catalogs.catalogJson = catalogJson
                    catalogs.characterLimitExceed = false
                    catalogs.catalogId = catalogId
                    cachedCatalogs.add(catalogs)
                }
            }

            val catalogsList = cachedCatalogs.toTypedArray()

            //delete the old data from dB as well
            if (cacheDao.countOf() == CACHE_LIMIT.toLong()) {
                //getting the first cached store (that is to be deleted)
                val cachedStoreId = cacheDao.queryForFirst(cacheDao.queryBuilder().prepare()).storeId
                //deleting the first cached store
                val dq: DeleteBuilder<CacheStoreCatalogs, Long> = cacheDao.deleteBuilder()
                // The evicted store is the first row the unordered query returns. The check above
                // matches only a count of exactly CACHE_LIMIT, and it runs before storeId is
                // looked up, so refreshing one of 5 cached stores still evicts one, possibly that
                // same store.
                dq.where().eq("storeId", cachedStoreId)
                dq.delete()

                //deleting the first cached store's catalogs' foreign collections as well
                val cq = catalogDao.deleteBuilder()
                // Catalog rows are matched by comparing their cacheStoreCatalogs_id column with
                // the evicted store's storeId.
                cq.where().eq("cacheStoreCatalogs_id", cachedStoreId)
                cq.delete()
            }

            //getting the already cache store (if available)
            val builder: QueryBuilder<CacheStoreCatalogs, Long> = cacheDao.queryBuilder()
            builder.where().eq("storeId", storeId)
            // This lookup runs after eviction, so if the evicted store was storeId the list is
            // empty and the old-catalog deletion below is skipped.
            val alreadyCachedStoreCatalogs: List<CacheStoreCatalogs> = builder.query()

            val emptyCollection: ForeignCollection<CacheCatalogs> = cacheDao.getEmptyForeignCollection("catalogs")

            val cacheStoreCatalogs = CacheStoreCatalogs()
            cacheStoreCatalogs.catalogs = emptyCollection
            cacheStoreCatalogs.storeId = storeId
            cacheStoreCatalogs.checksum = responseChecksum

            try {
                //trying to create the store (for the first time)
                cacheDao.create(cacheStoreCatalogs)
            } catch (e: Exception) {
                // If create throws, for example because the row already exists, createOrUpdate
                // writes the store row with the new checksum instead.
                cacheDao.createOrUpdate(cacheStoreCatalogs)
            }

            //deleting store's old catalogs if store was updated
            if (alreadyCachedStoreCatalogs.size > 0) {
                val cq = catalogDao.deleteBuilder()
                // Runs only when the store was cached before this call; it removes the previous
                // catalog rows so chunks from two checksums do not mix.
                cq.where().eq("cacheStoreCatalogs_id", storeId)
                cq.delete()
            }

            //collecting the store's new catalogs (or catalogs that needs to be appended)
            for (newCatalogs in catalogsList) {
                newCatalogs?.cacheStoreCatalogs = cacheStoreCatalogs
                newCatalogs?.storeId = cacheStoreCatalogs.storeId
                // Each add on the collection from getEmptyForeignCollection inserts the row, in
                // the order built above, so split chunks go in sequence.
                emptyCollection.add(newCatalogs)
            }
            // Runs only on this write path; when the checksums match, the helper is not released
            // here.
            DatabaseHelper.releaseDatabaseHelper()
        }
    }

    /**
     * Cuts the string into consecutive CHARACTER_LIMIT-sized pieces, with the last piece holding
     * the remainder. j always ends up at i + CHARACTER_LIMIT, because j becomes old i plus twice
     * the limit while i advances by one limit.
     */
    private fun getCatalogJsonSpiteArray(jsonString: String): List<String> {
        val result = ArrayList<String>()
        var j = CHARACTER_LIMIT
        var k = j * 2

        var i = 0
        // For 4,500,000 characters the pieces are [0, 2M) and [2M, 4M); then j=6M passes the
        // length, so the last piece is [4M, end) with 500,000 characters, and i=6M ends the loop.
        while (i < jsonString.length) {
            if (j < jsonString.length) {
                val newJsonString = jsonString.substring(i, j)
                result.add(newJsonString)
            } else {
                val newJsonString = jsonString.substring(i)
                result.add(newJsonString)
            }
            j = i + k
            i += CHARACTER_LIMIT
        }

        return result
    }
}
