package com.brironex.BriroNex.helpers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Builds [AlertHubResolverParams] from a snapshot taken by [snapshotter] plus the collection data
 * held by [loader], and publishes the merged value in [params].
 */
class AlertHubParamsProvider(
    private val loader: AlertHubCollectionLoader = AlertHubCollectionLoader(),
    private val snapshotter: () -> AlertHubResolverParams = { AlertHubResolverParams.snapshot() },
) {

    // This lock serializes writes to `myLastSync` and `_params` between the loader callback and
    // `refresh`.
    private val stateLock = Any()

    // Last snapshot taken by refresh(); collections delivered by the loader are merged into it.
    @Volatile private var myLastSync: AlertHubResolverParams = AlertHubResolverParams.empty

    // Set when the loader delivers a lookup after `myLastSync` was last stored; guarded by `stateLock`.
    private var myDeliveredSinceSync = false

    private val _params = MutableStateFlow(AlertHubResolverParams.empty)

    /** Latest merged params, updated by [refresh] and whenever [loader] finishes loading collections. */
    val params: StateFlow<AlertHubResolverParams> = _params.asStateFlow()

    init {
        // A lookup delivered by the loader counts as resolved collections.
        loader.addOnLoadedListener { lookup ->
            synchronized(stateLock) {
                // Before the first `refresh`, a delivered lookup is merged into the empty params.
                _params.value = myLastSync.mergedWith(lookup, true)
                myDeliveredSinceSync = true
            }
        }
    }

    /**
     * Takes a fresh snapshot, merges in the loader's collection data for its saved collection ids,
     * publishes the result in [params] and returns it.
     */
    fun refresh(): AlertHubResolverParams {
        // The snapshot is taken outside the lock, so a slow snapshotter does not block the loader
        // callback.
        val snap = snapshotter()
        synchronized(stateLock) {
            // The snapshot is stored before `loader.load`, so a lookup delivered while loading
            // merges into this snapshot and not the previous one.
            myLastSync = snap
            myDeliveredSinceSync = false
        }
        // Only the collection fields come from the loader. All other fields are those of this
        // snapshot.
        val merged = snap.mergedWith(loader.load(snap.savedCollectionIds), loader.isResolvedFor(snap.savedCollectionIds))
        return synchronized(stateLock) {
            // A lookup delivered for this snapshot meanwhile is newer than `merged`, so it is kept.
            if (myDeliveredSinceSync && myLastSync === snap) _params.value
            else merged.also { latest -> _params.value = latest }
        }
    }

    /** Copies the collection-derived fields from [loaded] and [collectionsResolved] onto these params. */
    fun AlertHubResolverParams.mergedWith(
        loaded: CollectionLookup,
        collectionsResolved: Boolean,
    ): AlertHubResolverParams = copy(
        multiCollectionShowIds = loaded.multiCollectionShowIds,
        savedCollectionShowIds = loaded.savedCollectionShowIds,
        savedCollectionNamesByShowId = loaded.savedCollectionNamesByShowId,
        savedCollectionNamesByCollectionId = loaded.savedCollectionNamesByCollectionId,
        collectionsResolved = collectionsResolved,
    )
}
