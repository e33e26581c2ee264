/*
 * Drives a search screen by turning a query and an optional price cap into paged repository
 * requests, merging each page into a deduplicated item list, and publishing it as LiveData of
 * display models. requestSearch and clearResults reset the shared paging state (offset, stored
 * items, lastQuery) and bump searchGeneration, so callbacks from earlier requests are ignored.
 * loadNextPage then reuses lastQuery with the currently selected price filter. Price-filter pills
 * come from the current location's id, and genre tiles are loaded once, at construction, from the
 * location's app home.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.ImpressionTrackingParams
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.extensions.badgeText
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.manager.SearchManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.repositories.BriroNexAppHomeRepository
import com.brironex.BriroNex.repositories.BriroNexAppHomeRepositoryImpl
import com.brironex.BriroNex.repositories.UnifiedSearchParams
import com.brironex.BriroNex.repositories.UnifiedSearchRepository
import com.brironex.BriroNex.repositories.UnifiedSearchRepositoryImpl
import com.brironex.BriroNex.repositories.UnifiedSearchResults
import com.brironex.data.SearchRecord
import com.brironex.data.SearchResultItem
import com.brironex.data.contentful.MinifiedProductList
import com.brironex.data.contentful.BriroNexAppHome
import com.brironex.ui.compose.components.SearchResultDisplay
import com.brironex.ui.compose.components.UnifiedSearchListDisplay
import com.brironex.ui.view.HorizontalPillScrollView

class SearchViewModel(
    private val stringResolver: StringResolver,
    private val searchManager: SearchManager = SearchManager.getInstance(),
    private val unifiedSearchRepository: UnifiedSearchRepository = UnifiedSearchRepositoryImpl(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance(),
    private val homeRepository: BriroNexAppHomeRepository = BriroNexAppHomeRepositoryImpl()
) : ViewModel() {
    private val _selectedPriceFilter = MutableLiveData<PriceFilter?>(null)
    val selectedPriceFilter: LiveData<PriceFilter?> = _selectedPriceFilter

    /**
     * Built anew on each read; selecting a tab stores its filter and deselecting any tab stores
     * null.
     */
    val searchPriceFilterTabs: List<HorizontalPillScrollView.Tab>
        get() = searchPriceFilters.map { filter ->
            HorizontalPillScrollView.Tab(
                name = filter.label,
                onClickListener = { selected ->
                    _selectedPriceFilter.value = if (selected) filter else null
                }
            )
        }

    data class PriceFilter(val maxPrice: Int, val label: String)

    /**
     * Recomputed from the current location on every read: id 1 gets dollar caps of 49, 79 and 99,
     * id 2 gets pound caps of 20, 50 and 100, and any other id gets no filters, which leaves the
     * tabs list empty too.
     */
    val searchPriceFilters: List<PriceFilter>
        get() = when (locationsManager.getCurrentLocation().id) {
            1 -> listOf(
                PriceFilter(49, "Under \$49"),
                PriceFilter(79, "Under \$79"),
                PriceFilter(99, "Under \$99")
            )
            2 -> listOf(
                PriceFilter(20, "Under £20"),
                PriceFilter(50, "Under £50"),
                PriceFilter(100, "Under £100")
            )
            else -> emptyList()
        }

    fun getRecentSearches(): List<SearchRecord> = searchManager.recentSearches

    // ---------- List data, exposed as display models ----------

    private val _unifiedSearchDisplay =
        MutableLiveData<Resource<UnifiedSearchListDisplay>>(Resource.Success(emptyDisplay()))
    val unifiedSearchDisplay: LiveData<Resource<UnifiedSearchListDisplay>> = _unifiedSearchDisplay

    // Pagination / search-generation state.
    private var lastQuery: String = ""
    /**
     * Every item received since the last reset, in arrival order; itemAt indexes into it and
     * display positions mirror its indexes.
     */
    private val sourceItems = mutableListOf<SearchResultItem>()
    /**
     * Offset sent with the next request; it grows by RECORDS_PER_PAGE only after a page is
     * accepted.
     */
    private var offset = 0
    private var canLoadMoreResults = true
    /**
     * True while a page request is outstanding; loadNextPage returns early until a success or
     * error callback clears it.
     */
    private var hasFetchedNextPageAfterScrollToBottom = false
    /**
     * Incremented on every reset; executeSearch captures it and drops callbacks whose captured
     * value no longer matches.
     */
    private var searchGeneration = 0

    fun requestSearch(query: String?, priceFilter: PriceFilter?) {
        // A null or empty query is still searched when a price filter is set, and lastQuery then
        // becomes empty.
        if (query.isNullOrEmpty() && priceFilter == null) {
            clearResults()
            return
        }

        offset = 0
        canLoadMoreResults = true
        hasFetchedNextPageAfterScrollToBottom = false
        lastQuery = query.orEmpty()
        sourceItems.clear()
        // Bumped before the new request so any callback from an earlier search is discarded.
        searchGeneration++
        _unifiedSearchDisplay.value = Resource.Success(emptyDisplay())

        executeSearch(lastQuery, priceFilter)
    }

    fun loadNextPage() {
        // Allows one page request at a time. The flag is cleared when a result reaches
        // onResultsLoaded or the request fails.
        if (!canLoadMoreResults || hasFetchedNextPageAfterScrollToBottom) return
        hasFetchedNextPageAfterScrollToBottom = true
        // Uses the filter currently held in selectedPriceFilter, not one passed in, together with
        // the stored lastQuery and offset.
        executeSearch(lastQuery, _selectedPriceFilter.value)
    }

    fun clearResults() {
        offset = 0
        canLoadMoreResults = true
        hasFetchedNextPageAfterScrollToBottom = false
        lastQuery = ""
        // Bumping the generation means a request still in flight cannot refill the list after it
        // has been cleared.
        searchGeneration++
        sourceItems.clear()
        _unifiedSearchDisplay.value = Resource.Success(emptyDisplay())
    }

    /**
     * Returns null for an index outside the stored items rather than throwing.
     */
    fun itemAt(index: Int): SearchResultItem? = sourceItems.getOrNull(index)

    fun addSearchRecord(showName: String, showId: Int) {
        searchManager.addRecentSearch(
            SearchRecord(
                id = showId,
                isShowGroup = false,
                name = showName
            )
        )
    }

    fun executeSearch(query: String, priceFilter: PriceFilter?) {
        val currentLocationId = locationsManager.getCurrentLocation().id

        val params = UnifiedSearchParams(
            query = query,
            locationId = currentLocationId,
            maxPrice = priceFilter?.maxPrice
        )

        // Captured per request so the callback can tell whether a newer reset happened in the
        // meantime.
        val generation = searchGeneration
        unifiedSearchRepository.search(params, offset) { resource ->
            if (generation != searchGeneration) return@search
            when (resource) {
                is Resource.Loading -> {
                    // Loading and Error both carry the items already shown as their data, so the
                    // list does not blank out while a page loads or after it fails.
                    _unifiedSearchDisplay.value = Resource.Loading(currentDisplay())
                }
                is Resource.Error -> {
                    // Clearing the in-flight flag lets the next loadNextPage retry the same
                    // offset, since the offset only moves on success.
                    hasFetchedNextPageAfterScrollToBottom = false
                    _unifiedSearchDisplay.value = Resource.Error(
                        errorResponse = resource.errorResponse,
                        data = currentDisplay(),
                        exception = resource.exception
                    )
                }
                is Resource.Success -> {
                    onResultsLoaded(resource.safeData, query)
                }
            }
        }
    }

    fun onResultsLoaded(results: UnifiedSearchResults, query: String) {
        // Drop stale responses for older queries.
        if (query != lastQuery) return

        hasFetchedNextPageAfterScrollToBottom = false
        val totalCount = results.total
        // Example with total 45: at offset 0, 20 < 45 means more pages; at offset 20, 40 < 45
        // means more; at offset 40, 60 < 45 is false, so paging stops after the third page.
        canLoadMoreResults = (offset + RECORDS_PER_PAGE) < totalCount

        // Dedupe by uniqueKey.
        val existing = sourceItems.map { it.uniqueKey }.toHashSet()
        // Only items whose key is already held are dropped, and the offset still advances by a
        // full page however many items survive.
        val newItems = results.items.filter { it.uniqueKey !in existing }
        sourceItems.addAll(newItems)

        offset += RECORDS_PER_PAGE

        // The whole list is re-mapped on each page, and each item's index becomes its
        // impression-tracking position.
        val items = sourceItems.mapIndexed { index, item -> item.toDisplay(index) }
        val display = UnifiedSearchListDisplay(
            items = items,
            total = totalCount,
            canLoadMoreResults = canLoadMoreResults
        )
        _unifiedSearchDisplay.value = Resource.Success(display)
    }

    /**
     * Falls back to an empty display when the LiveData holds no value or its resource carries no
     * data.
     */
    fun currentDisplay(): UnifiedSearchListDisplay =
        _unifiedSearchDisplay.value?.data ?: emptyDisplay()

    fun emptyDisplay() =
        UnifiedSearchListDisplay(
            items = emptyList(),
            total = 0,
            canLoadMoreResults = false
        )

    /**
     * Events prefer the square poster image, show a localized from-price only when a low regular
     * price exists, and carry tracking params; collections map only key, name and image.
     */
    fun SearchResultItem.toDisplay(index: Int): SearchResultDisplay = when (this) {
        is SearchResultItem.Event -> SearchResultDisplay.EventDisplay(
            uniqueKey = uniqueKey,
            displayName = displayName,
            imageUrl = posterImageSquareUrl ?: posterImageUrl,
            priceText = lowPriceForRegularTickets?.displayString
                ?.let { stringResolver.getString(R.string.cross_app_from_price, it) },
            badgeText = badgeText(stringResolver),
            trackingParams = ImpressionTrackingParams(
                productId = id.toInt(),
                referrer = SegmentAnalytics.Referrer.search(),
                mediaUnit = SegmentAnalytics.MediaUnit.productSearchPage(),
                mediaSubUnit = posterImageUrl,
                position = index
            )
        )
        is SearchResultItem.Collection -> SearchResultDisplay.CollectionDisplay(
            uniqueKey = uniqueKey,
            displayName = displayName,
            imageUrl = imageUrl
        )
    }

    // ---------- Genre tiles ----------

    private val _genreTiles = MutableLiveData<Resource<List<MinifiedProductList>>>()
    val genreTiles: LiveData<Resource<List<MinifiedProductList>>> = _genreTiles

    /**
     * Runs after the property initializers written above it, so _genreTiles already exists here;
     * placing this block above that declaration would leave it null during loadGenreTiles.
     */
    init {
        loadGenreTiles()
    }

    fun loadGenreTiles() {
        val appHomeId = locationsManager.getCurrentLocation()?.appHomePageId
            ?: run {
                // postValue can be called off the main thread; a location without an app home page
                // id yields an empty success rather than an error.
                _genreTiles.postValue(Resource.Success(emptyList()))
                return
            }

        homeRepository.getAppHome(appHomeId) { resource ->
            _genreTiles.postValue(resource.toGenreTilesResource())
        }
    }

    /**
     * Tiles without a tab name are dropped; Loading carries no data, and Error keeps only the
     * error response, not the exception.
     */
    fun Resource<BriroNexAppHome>.toGenreTilesResource(): Resource<List<MinifiedProductList>> = when (this) {
        is Resource.Success -> Resource.Success(safeData.genreTiles.filter { !it.tabName.isNullOrEmpty() })
        is Resource.Loading -> Resource.Loading()
        is Resource.Error -> Resource.Error(errorResponse)
    }

    companion object {
        private const val RECORDS_PER_PAGE = 20
    }
}
