/*
 * Loads a short list of discover cards for the user's current location and publishes it through a
 * read-only state flow. Each refresh reads the location, bumps a generation counter and asks the
 * repository for show summaries that are not sold out, sorted by recent net revenue, newest first.
 * The async callback applies a reply only if no newer refresh has started and the location has not
 * changed. Successful replies are filtered and mapped into cards; errors are logged and clear the
 * list.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.repositories.ShowSummaryRepository
import com.brironex.BriroNex.repositories.ShowSummaryRepositoryImpl
import com.brironex.BriroNex.repositories.ShowSummaryResults
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.ShowSummary
import com.brironex.data.filter.ElasticSearchParams
import com.brironex.ui.compose.components.alerthub.DiscoverShowDisplay
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Fetches the horizontal discover-module show list for the Alert Hub Discover tab.
 *
 * Runs the ES query against [ShowSummaryRepository] and post-filters out shows the user
 * already bookmarks or has purchased.
 */
class AlertHubDiscoverModuleProvider(
    private val showSummaryRepository: ShowSummaryRepository = ShowSummaryRepositoryImpl(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance(),
    private val watchlistManager: WatchlistManager = WatchlistManager.getInstance(),
    private val ordersManager: OrdersManager = OrdersManager.getInstance(),
) {
    /**
     * Starts empty, so collectors see no cards until a refresh succeeds; every failure path resets
     * it to empty rather than keeping stale cards.
     */
    private val _shows = MutableStateFlow<List<DiscoverShowDisplay>>(emptyList())
    val shows: StateFlow<List<DiscoverShowDisplay>> = _shows.asStateFlow()

    // Guards against an out-of-order response clobbering the latest state. Bumped on every
    // refresh; the async callback checks it before applying results.
    private val generation = AtomicInteger(0)

    fun refresh() {
        val location = locationsManager.getCurrentLocation()
        // With no location, no request is sent and the generation is not bumped; an earlier
        // in-flight reply is still dropped by the location check, since a null id never equals its
        // captured id.
        if (location == null) {
            _shows.value = emptyList()
            return
        }

        // Captured so the callback can detect a location switch during the request, independent of
        // the generation check.
        val capturedLocationId = location.id
        // Example: two quick refreshes yield 1 then 2; a late reply for 1 sees generation 2 and is
        // discarded.
        val currentGeneration = generation.incrementAndGet()

        // Fetch a wider candidate pool; toDisplays trims it to 6 cards.
        val params = ElasticSearchParams(
            location = location.id,
            location_timezone = location.timeZone,
            sold_out = false,
            sort_by = "RECENT_NET_REVENUE",
            sort_dir = "DESC",
        )

        showSummaryRepository.getShowSummaries(
            params,
            null,
            60,
        ) { result ->
            if (currentGeneration != generation.get()) return@getShowSummaries
            if (locationsManager.getCurrentLocation()?.id != capturedLocationId) return@getShowSummaries

            // Loading is ignored, so the current list stays until a Success or Error arrives.
            when (result) {
                is Resource.Success -> _shows.value = toDisplays(result.data)
                is Resource.Error -> {
                    // Without an error response this logs status "-1" and an empty message.
                    val status = (result.errorResponse?.getResponseCode() ?: -1).toString()
                    val error = result.errorResponse?.getErrorMessage() ?: ""
                    TTLogger.warn(
                        "AlertHub discover module fetch failed",
                        mapOf<String, Any?>("status" to status, "error" to error),
                    )
                    _shows.value = emptyList()
                }
                is Resource.Loading -> Unit
            }
        }
    }

    private fun toDisplays(results: ShowSummaryResults?): List<DiscoverShowDisplay> {
        // Hidden ids are read when the reply arrives, so bookmarks or purchases made while the
        // request was running are still excluded.
        val hiddenIds = watchlistManager.getBookmarkedShowIds() + ordersManager.getPurchasedShowIds()
        // The sequence is lazy, so filtering stops once six visible shows are found; for example,
        // if 3 of the first 9 are hidden, exactly 9 are examined. A null result or null show list
        // gives an empty list.
        return results?.shows.orEmpty()
            .asSequence()
            .filter { it.id !in hiddenIds }
            .take(6)
            .map { it.toDiscoverShowDisplay() }
            .toList()
    }

    /**
     * Blank poster URLs become null, and isBookmarked is set to false because bookmarked shows
     * were already filtered out.
     */
    private fun ShowSummary.toDiscoverShowDisplay(): DiscoverShowDisplay {
        return DiscoverShowDisplay(
            showId = id,
            displayName = displayName,
            posterImageUrl = posterImageUrl.takeUnless { it.isBlank() },
            isBookmarked = false,
        )
    }
}
