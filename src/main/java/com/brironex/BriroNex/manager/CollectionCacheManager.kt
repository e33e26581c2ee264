package com.brironex.BriroNex.manager

import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.contentful.BaseCollection
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetCollections
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiCollectionsParser
import com.brironex.ui.compose.components.CollectionHeroCardHelper
import com.brironex.ui.compose.components.WatchlistCollectionsRowDisplay
import java.util.concurrent.ConcurrentHashMap

/** Loads collections by entry id and keeps them until [invalidate]. */
class CollectionCacheManager {
    private val cache = ConcurrentHashMap<String, BaseCollection>()

    fun hasAllCollections(entryIds: List<String>): Boolean = entryIds.all { cache.containsKey(it) }

    /**
     * Calls [completion] with the cached or fetched collections of [entryIds]; ids that could not
     * be loaded are missing from the list.
     */
    fun loadCollections(entryIds: List<String>, completion: (List<BaseCollection>) -> Unit) {
        val missing = entryIds.filterNot { cache.containsKey(it) }
        if (missing.isEmpty()) {
            completion(entryIds.mapNotNull { cache[it] })
            return
        }
        ApiGetCollections(object : ApiCallback<ApiCollectionsParser> {
            override fun onSuccess(base: ServerCallBase<*>?, parsedResponse: ApiCollectionsParser?) {
                parsedResponse?.collections?.forEach { cache[it.entryId] = it }
                completion(entryIds.mapNotNull { cache[it] })
            }

            override fun onFail(base: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                TTLogger.warn("Collections fetch failed", mapOf("ids" to missing.joinToString(",")))
                completion(entryIds.mapNotNull { cache[it] })
            }
        }, missing).send()
    }

    /** The row of the cached collections of [entryIds], in that order; ids not cached are left out. */
    fun buildRowDisplay(entryIds: List<String>) =
        WatchlistCollectionsRowDisplay(entryIds.mapNotNull { cache[it] }.map { CollectionHeroCardHelper.posterDisplay(it) })

    fun invalidate() = cache.clear()
}
