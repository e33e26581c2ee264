package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.manager.CollectionCacheManager
import com.brironex.data.contentful.BaseCollection

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lazy fetcher for [CollectionLookup].
 *
 * Stale callbacks from previously-requested key sets are dropped so a slow
 * earlier fetch can't overwrite a newer one.
 */
class AlertHubCollectionLoader(
    private val cache: CollectionCacheManager = CollectionCacheManager(),
    private val showIdExtractor: CollectionShowIdExtractor = collectionShowIdExtractor,
) {
    /**
     * stateLock guards the listener list, both key fields and writes to _loaded.
     */
    private val stateLock = Any()
    private val listeners = mutableListOf<(CollectionLookup) -> Unit>()
    @Volatile private var lastResolvedKey: Set<String> = emptySet()
    @Volatile private var latestRequestedKey: Set<String> = emptySet()

    private val _loaded = MutableStateFlow(CollectionLookup.empty)
    val loaded: StateFlow<CollectionLookup> = _loaded.asStateFlow()

    /** Whether [load] has already resolved for [savedCollectionIds]. */
    fun isResolvedFor(savedCollectionIds: Set<String>): Boolean =
        synchronized(stateLock) {
            // An empty set counts as resolved, because load answers it with the empty lookup
            // without fetching.
            savedCollectionIds.isEmpty() || lastResolvedKey == savedCollectionIds
        }

    /**
     * Listeners fire regardless of identity changes — every matching [load] fires them.
     */
    fun addOnLoadedListener(listener: (CollectionLookup) -> Unit) {
        synchronized(stateLock) { listeners += listener }
    }

    /** Loads collections for [savedCollectionIds] and publishes the derived [CollectionLookup] via [loaded]. Re-calls are no-ops when already resolved and cached. Order doesn't matter; keys are sorted. */
    fun load(savedCollectionIds: Set<String>): CollectionLookup {
        if (savedCollectionIds.isEmpty()) {
            resetToEmptyIfNeeded()
            return CollectionLookup.empty
        }

        // The cache gets a sorted list, and comparisons use the set, so the callers' order never
        // matters.
        val collectionIds = savedCollectionIds.sorted()
        val requestKey = savedCollectionIds.toSet()

        synchronized(stateLock) {
            // The latest key is recorded before the early return, so any fetch still running for
            // an older key is dropped when it completes.
            latestRequestedKey = requestKey
            // The shortcut needs the same key and a cache that still holds every collection;
            // otherwise the collections are fetched again.
            if (savedCollectionIds == lastResolvedKey && cache.hasAllCollections(collectionIds)) {
                return _loaded.value
            }
        }

        cache.loadCollections(collectionIds) { collections ->
            val result = buildCollectionLookup(requestKey, collections)
            val listenersCopy = synchronized(stateLock) {
                // A callback for a key that is no longer the latest request is dropped.
                if (requestKey != latestRequestedKey) return@synchronized null
                lastResolvedKey = requestKey
                _loaded.value = result
                listeners.toList()
            } ?: return@loadCollections
            // Listeners are called after the lock is released, using a copy of the list.
            listenersCopy.forEach { it(result) }
        }
        // If the callback has not run yet, this is still the previous lookup.
        return _loaded.value
    }

    private fun resetToEmptyIfNeeded() {
        synchronized(stateLock) {
            // A fetch still running for an earlier key is dropped even when nothing was resolved.
            latestRequestedKey = emptySet()
            if (lastResolvedKey.isEmpty() && _loaded.value == CollectionLookup.empty) return
            lastResolvedKey = emptySet()
            _loaded.value = CollectionLookup.empty
        }
    }

    // Groups the loaded collections' show IDs, then partitions them into multi-show vs. single-show.
    private fun buildCollectionLookup(
        requestedIds: Set<String>,
        collections: List<BaseCollection>,
    ): CollectionLookup {
        // Collections outside the requested ids are left out of every result.
        val visibleCollections = collections.filter { it.entryId in requestedIds }

        val collectionNamesById = visibleCollections.associate { it.entryId to it.displayName }

        val showsByCollectionName = groupCollectionsByShow(visibleCollections)

        val multi = HashSet<Int>()
        val single = HashSet<Int>()
        val singleName = HashMap<Int, String>()

        // For example, show 7 in collections A and B goes to multi, while show 9 only in A goes to
        // single with A's name.
        showsByCollectionName.forEach { (showId, collectionIds) ->
            if (collectionIds.size > 1) {
                multi.add(showId)
            } else {
                single.add(showId)
                collectionNamesById[collectionIds.first()]?.let { singleName[showId] = it }
            }
        }

        return CollectionLookup(multi, single, singleName, collectionNamesById)
    }

    /** Maps show ID → set of collection entry IDs that include that show. */
    private fun groupCollectionsByShow(collections: List<BaseCollection>): Map<Int, Set<String>> =
        HashMap<Int, MutableSet<String>>().apply {
            collections.forEach { collection ->
                val showIds = showIdExtractor.showIdsFor(collection)

                showIds.forEach { showId ->
                    getOrPut(showId) { HashSet() }.add(collection.entryId)
                }
            }
        }
}
