/*
 * Connects the filter screen to shared manager singletons: taps become FilterManager calls, and
 * manager callbacks become LiveData for the hero list, the watchlist collections row and one-off
 * events. A typical pass goes from onFilterSelected to a FilterManager setter, then
 * onFilterParamsChanged posts Loading, and onHeroesFiltered or onFiltersFailed finishes it. The
 * three listeners are added in init and removed in onCleared. Choosing the watchlist while logged
 * out sets shouldReloadWatchlistFilter, and a later bookmark load replays that selection.
 */
package com.brironex.BriroNex.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.manager.CollectionCacheManager
import com.brironex.BriroNex.manager.HeroesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.filter.FilterManager
import com.brironex.BriroNex.manager.filter.FilterResult
import com.brironex.BriroNex.manager.filter.HeroDisplay
import com.brironex.BriroNex.manager.filter.SimpleFilterListener
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleHeroesListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.DateNoTime
import com.brironex.data.bookmark.Bookmark
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.data.bookmark.CollectionBookmark
import com.brironex.data.contentful.Location
import com.brironex.data.filter.DayFilter
import com.brironex.data.filter.DayPartFilter
import com.brironex.data.filter.Filter
import com.brironex.data.filter.FilterParams
import com.brironex.data.filter.GenreFilter
import com.brironex.data.filter.PriceFilter
import com.brironex.server.ServerResponse
import com.brironex.ui.compose.components.WatchlistCollectionsRowDisplay
import java.util.Calendar
import java.util.Locale

/**
 * Each dependency defaults to its getInstance() value, so instances built without arguments share
 * the same managers.
 */
class FilterViewModel(
    val heroesManager: HeroesManager = HeroesManager.getInstance(),
    val locationManager: LocationsManager = LocationsManager.getInstance(),
    val userManager: UserManager = UserManager.getInstance(),
    val watchlistManager: WatchlistManager = WatchlistManager.getInstance(),
    val filterManager: FilterManager = FilterManager.getInstance()
) : ViewModel() {

    /**
     * One-off notifications go through _event, apart from the heroes and row state.
     */
    sealed class Event {
        class OnHeroesFiltered(val filterResult: FilterResult) : Event()
        class OnFilteringFailed(val errorMessage: ServerResponse?, val previousFilters: FilterParams) : Event()
        /**
         * The callback gets an activity result code; any value other than RESULT_OK cancels the
         * pending watchlist replay.
         */
        class OnOpenRegistration(val onLoggedIn: (Int?) -> Unit) : Event()
        object OnBookmarksLoaded : Event()
        object OnBookmarkRemoved : Event()
        object OnLocationFilterSelected: Event()
        object OnDateFilterSelected : Event()
    }

    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    private val _heroes = MutableLiveData<Resource<List<HeroDisplay>>>()
    val heroes: LiveData<Resource<List<HeroDisplay>>> = _heroes

    private val _watchlistCollectionsRow = MutableLiveData<WatchlistCollectionsRowDisplay?>()
    val watchlistCollectionsRow: LiveData<WatchlistCollectionsRowDisplay?> = _watchlistCollectionsRow

    /**
     * A new cache is created for each view model instance rather than shared.
     */
    private val collectionCacheManager = CollectionCacheManager()

    private var lastFilterSelected: Pair<Filter, Boolean>? = null

    // Start of the current day
    val today: Calendar = Calendar.getInstance(Locale.getDefault()).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Read from the manager on every access, so this is never a stored snapshot.
     */
    val currentLocation: Location?
        get() = locationManager.currentLocation

    val filterParams: FilterParams
        get() = filterManager.filterParams

    /**
     * Handles only loading and error states; results on success come through filterListener.
     */
    private val heroesListener = object : SimpleHeroesListener() {
        override fun onStartLoadLocationHeroes(locationId: Int) {
            _heroes.postValue(Resource.Loading())
        }

        override fun onLocationHeroesFailed(locationId: Int, errorResponse: ServerResponse) {
            _heroes.postValue(Resource.Error(errorResponse))
        }
    }

    private val filterListener = object : SimpleFilterListener() {
        override fun onFilterParamsChanged(newParams: FilterParams) {
            _heroes.postValue(Resource.Loading())
        }

        // OnHeroesFiltered is posted only when shouldTrackFilter is set, which onFilterSelected
        // copies from isSelected, so deselecting a filter never emits it.
        private fun postFilterSuccess(filterResult: FilterResult) {
            val displayData = filterResult.heroes

            _heroes.postValue(Resource.Success(displayData))

            if (filterManager.shouldTrackFilter) {
                _event.postValue(Event.OnHeroesFiltered(filterResult))
            }
        }

        // With the watchlist selected, the success post waits for the collection load callback so
        // the row is posted before the list, and the return stops a second post; otherwise the row
        // is cleared to null.
        override fun onHeroesFiltered(filterResult: FilterResult) {
            val watchlistEnabled = filterManager.filterParams.isWatchlistSelected
            if (watchlistEnabled) {
                val collectionIds = watchlistManager.getBookmarkedCollectionIds()
                collectionCacheManager.loadCollections(collectionIds) { collections ->
                    val collectionEntryIds = collections.map { it.entryId }
                    // The row is built from the entry ids of the collections that actually loaded.
                    val rowDisplay = collectionCacheManager.buildRowDisplay(collectionEntryIds)
                    _watchlistCollectionsRow.postValue(rowDisplay)
                    postFilterSuccess(filterResult)
                }
                return
            }
            _watchlistCollectionsRow.postValue(null)
            postFilterSuccess(filterResult)
        }

        override fun onFiltersFailed(errorResponse: ServerResponse?, previousFilters: FilterParams) {
            _event.postValue(Event.OnFilteringFailed(errorResponse, previousFilters))
        }
    }

    /**
     * Set when the watchlist is tapped while logged out, and cleared on a bookmark load or a
     * non-OK registration result.
     */
    private var shouldReloadWatchlistFilter = false
    private val watchlistListener = object: SimpleWatchlistListener() {

        // The flag is reset before replaying, so the replayed onFilterSelected can set it again if
        // the user is still logged out.
        override fun onBookmarksLoadSuccess() {
            if (shouldReloadWatchlistFilter) {
                shouldReloadWatchlistFilter = false
                onFilterSelected(Filter.Watchlist, true)
                _event.postValue(Event.OnBookmarksLoaded)
            }
        }

        // Any removal, whatever kind of bookmark it was, posts the event and runs a full
        // re-filter.
        override fun onBookmarkRemoved(removedBookmark: Bookmark?) {
            _event.postValue(Event.OnBookmarkRemoved)
            if (removedBookmark is CollectionBookmark && filterManager.filterParams.isWatchlistSelected) {
                refreshCollectionRow()
            }
            filterManager.filterHeroes()
        }

        // A local toggle refreshes only the collection row and does not re-filter the heroes.
        override fun onBookmarkLocally(identifier: BookmarkIdentifier, bookmarked: Boolean) {
            if (identifier is BookmarkIdentifier.Collection && filterManager.filterParams.isWatchlistSelected) {
                refreshCollectionRow()
            }
        }
        override fun onBookmarkCreateSuccess(bookmark: Bookmark?) {
            if (bookmark?.identifier is BookmarkIdentifier.Collection && filterManager.filterParams.isWatchlistSelected) {
                refreshCollectionRow()
            }
        }
    }

    /**
     * onCleared removes these same three listeners.
     */
    init {
        filterManager.addListener(filterListener)
        heroesManager.addListener(heroesListener)
        watchlistManager.addListener(watchlistListener)
    }

    /**
     * Analytics fields are set for every filter, even Location and Date, which only post an event
     * and leave the params unchanged. Example: GenreFilter with isSelected=false calls
     * selectGenre(genre, false) and sets shouldTrackFilter to false.
     */
    fun onFilterSelected(filter: Filter, isSelected: Boolean) {
        filterManager.analyticsFilter = filter
        filterManager.shouldTrackFilter = isSelected

        lastFilterSelected = filter to isSelected

        if (filter is Filter.Location) {
            _event.postValue(Event.OnLocationFilterSelected)
            return
        } else if (filter is DayFilter.Date) {
            _event.postValue(Event.OnDateFilterSelected)
            return
        }

        if (filter is Filter.Watchlist) {
            // When logged out, the params stay unchanged and the selection waits for
            // onBookmarksLoadSuccess.
            if (!userManager.isLoggedIn) {
                shouldReloadWatchlistFilter = true
                _event.postValue(Event.OnOpenRegistration { result ->
                    if (result != AppCompatActivity.RESULT_OK) {
                        shouldReloadWatchlistFilter = false
                    }
                })
                return
            }
            filterManager.setWatchlistSelected(isSelected)
        } else if (filter is DayPartFilter) {
            filterManager.selectDayPart(filter.dayPart, isSelected)
        } else if (filter is GenreFilter) {
            filterManager.selectGenre(filter.genre, isSelected)
        } else if (filter is PriceFilter.RushLottery) {
            filterManager.setLotteryRushSelected(isSelected)
        } else if (filter is PriceFilter.Deals) {
            filterManager.setDealsSelected(isSelected)
        } else if (filter is Filter.All) {
            filterManager.clearFilter()
        }
    }

    fun clearSelectedDates() {
        filterManager.clearSelectedDays()
    }

    fun selectDate(date: DateNoTime, select: Boolean) {
        filterManager.selectDate(date, select)
    }

    /**
     * Posts Loading directly before filtering, instead of waiting for the listener.
     */
    fun onDatesSubmitted() {
        _heroes.postValue(Resource.Loading())
        filterManager.filterHeroes()
    }

    /**
     * The Calendar is wrapped in a DateNoTime and compared with == to each selected date, so
     * matching depends on DateNoTime's equality.
     */
    fun selectedDatesContains(date: Calendar): Boolean {
        val dateNoTime = DateNoTime(date)
        return filterManager.selectedDates.any { it == dateNoTime }
    }

    /**
     * Empty ids clear the row, and fully cached ids rebuild it locally. Any missing id triggers
     * filterHeroes, whose onHeroesFiltered path loads the collections and posts a new row.
     */
    private fun refreshCollectionRow() {
        if (!filterManager.filterParams.isWatchlistSelected) return
        val collectionIds = watchlistManager.getBookmarkedCollectionIds()
        if (collectionIds.isEmpty()) {
            _watchlistCollectionsRow.postValue(null)
            return
        }
        if (collectionCacheManager.hasAllCollections(collectionIds)) {
            val rowDisplay = collectionCacheManager.buildRowDisplay(collectionIds)
            _watchlistCollectionsRow.postValue(rowDisplay)
        } else {
            filterManager.filterHeroes()
        }
    }

    override fun onCleared() {
        super.onCleared()
        heroesManager.removeListener(heroesListener)
        watchlistManager.removeListener(watchlistListener)
        filterManager.removeListener(filterListener)
    }

}
