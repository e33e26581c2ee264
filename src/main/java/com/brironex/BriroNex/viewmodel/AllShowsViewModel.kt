/*
 * Backs the All Shows home screen by joining an app home page, fetched per location, with the
 * filtered hero list into one homeData stream, and by building a separate watchlist product list
 * from the user's show bookmarks. The init block registers listeners on the location, watchlist
 * and user managers. A location change resets the loaded flags, posts Loading states and refetches
 * the app home. A successful app home fetch then asks the heroes manager for heroes of that
 * location and product list. homeData recombines whenever appHome or filteredHeroes emits, and
 * onCleared unregisters every listener added in init.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brironex.BriroNex.helpers.RecentlyViewedHelper
import com.brironex.BriroNex.helpers.StaffPickHelper
import com.brironex.BriroNex.manager.HeroesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.filter.FilterManager
import com.brironex.BriroNex.manager.filter.HeroDisplay
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener
import com.brironex.BriroNex.repositories.AlertHubStorage
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.repositories.ShowSummaryRepository
import com.brironex.BriroNex.repositories.ShowSummaryRepositoryImpl
import com.brironex.BriroNex.repositories.BriroNexAppHomeRepository
import com.brironex.BriroNex.repositories.BriroNexAppHomeRepositoryImpl
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.Customer
import com.brironex.data.bookmark.Bookmark
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.data.contentful.Location
import com.brironex.data.contentful.ProductList
import com.brironex.data.contentful.BriroNexAppHome
import com.brironex.data.filter.ElasticSearchParams
import com.brironex.server.ServerResponse
import com.brironex.ui.compose.components.WatchlistCollectionsRowDisplay

import kotlinx.coroutines.flow.StateFlow

/**
 * ViewModel for the All Shows page.
 *
 * The location and filters do not have their own VMs - they are globals that live in their
 * respective managers.
 */
class AllShowsViewModel(
    private val filterManager: FilterManager = FilterManager.getInstance(),
    private val watchlistManager: WatchlistManager = WatchlistManager.getInstance(),
    private val locationManager: LocationsManager = LocationsManager.getInstance(),
    private val heroesManager: HeroesManager = HeroesManager.getInstance(),
    private val homeRepository: BriroNexAppHomeRepository = BriroNexAppHomeRepositoryImpl(),
    private val showSummaryRepository: ShowSummaryRepository = ShowSummaryRepositoryImpl(),
    private val userManager: UserManager = UserManager.getInstance(),
    alertHubStorage: AlertHubStorage = AlertHubStorage.getInstance(),
) : ViewModel() {

    /**
     * Exposed as the storage's own flow, so readers see its updates directly.
     */
    val hasUnreadForYou: StateFlow<Boolean> = alertHubStorage.hasUnreadForYou

    /**
     * Posted only by the watchlist listener: OnBookmarksLoaded after bookmarks load, and
     * OnBookmarkRemoved just before heroes are filtered again.
     */
    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event
    sealed class Event {
        object OnBookmarksLoaded: Event()
        object OnBookmarkRemoved : Event()
    }

    /**
     * helper which determines whether the watchlist product list should be shown or not as a product list on the home
     * screen.
     *
     * this makes sure we don't show the watchlist product list if the user is signed out
     * or if it doesn't have any items in it yet.
     */
    private val watchlistExperimentFlag by lazy {
        // Because this is lazy, the choice is made once, on the first loadWatchlist call, and kept
        // for the life of the ViewModel even if login state or bookmarks change later.
        if (userManager.isLoggedIn() && watchlistManager.bookmarks.isNotEmpty()) {
            RecentlyViewedHelper.recentlyViewedFlag
        } else {
            RecentlyViewedHelper.RecentlyViewed.NONE
        }
    }


    private var trackedProductListViewed: Boolean = false
    /**
     * Set once an app home request ends in something other than Loading, or when there is no page
     * id; cleared on location change and on Error, which lets onLocationsLoadSuccess and
     * ensureNeededDataLoaded fetch again.
     */
    private var homeIsLoaded: Boolean = false
    /**
     * Read through to the manager on every access, so it always reflects the manager's latest
     * location.
     */
    private val currentLocation: Location
        get() = locationManager.currentLocation

    private val _location = MutableLiveData<Location>()
    val location: LiveData<Location> = _location
    /**
     * Permutation set of shows which emit based on changes to:
     * 1. FilterParams
     * 2. Location
     */
    val filteredHeroes = MutableLiveData<Resource<List<HeroDisplay>>>()
    val watchlistCollectionsRow = MutableLiveData<WatchlistCollectionsRowDisplay>()

    private val _appHome = MutableLiveData<Resource<BriroNexAppHome>>()
    val appHome: LiveData<Resource<BriroNexAppHome>> = _appHome

    private val _watchlist = MutableLiveData<Resource<ProductList?>>()
    val watchlist: LiveData<Resource<ProductList?>> = _watchlist

    /**
     * Holds Error if either source failed, Loading until both have data, otherwise both bundled as
     * HomeData; see combineDetails.
     */
    val homeData: MediatorLiveData<Resource<HomeData>> = MediatorLiveData()

    /**
     * We listen to location updates so that we can update the AppHomePage with correct location fields.
     */
    private val locationListener: LocationsManager.LocationsListener = object : SimpleLocationsListener() {
        // A null new location is ignored. Otherwise both streams go to Loading before the fetch,
        // so homeData shows Loading rather than the old location's content.
        override fun onLocationChanged(oldLocation: Location?, newLocation: Location?) {
            if (newLocation == null) return
            trackedProductListViewed = false
            homeIsLoaded = false
            _location.postValue(newLocation)
            _appHome.postValue(Resource.Loading())
            filteredHeroes.postValue(Resource.Loading())


            getAppHomeFromLocation(newLocation)
        }

        // Only fetches when no home is loaded yet, which covers a first load that ran before
        // locations were available.
        override fun onLocationsLoadSuccess(locations: ArrayList<Location>?) {
            if (!homeIsLoaded) {
                getAppHomeFromLocation(currentLocation)
            }
        }
    }

    /**
     * Listener implementation for Bookmarks (Watchlist) updates.
     */
    private val watchlistListener: WatchlistManager.WatchlistListener = object : SimpleWatchlistListener() {
        override fun onBookmarksLoadSuccess() {
            _event.postValue(Event.OnBookmarksLoaded)
        }

        override fun onBookmarkCreateSuccess(bookmark: Bookmark?) {
            loadWatchlist()
        }

        // Removal also reruns the hero filter, while create and delete successes reload the
        // watchlist row.
        override fun onBookmarkRemoved(removedBookmark: Bookmark?) {
            _event.postValue(Event.OnBookmarkRemoved)
            filterManager.filterHeroes()
        }

        override fun onBookmarkDeleteSuccess(identifier: BookmarkIdentifier) {
            loadWatchlist()
        }
    }

    // reload any data that is still missing once the user has been updated
    private val userListener = object : SimpleUserListener() {
        // Any user update, login or logout, may have left the home or watchlist unloaded, so both
        // are checked again.
        override fun onUserUpdateSuccess(customer: Customer?, isLogout: Boolean) {
            super.onUserUpdateSuccess(customer, isLogout)
            ensureNeededDataLoaded()
        }
    }

    /**
     * Listeners are registered before anything loads, so updates that arrive during the first load
     * are not missed.
     */
    init {
        locationManager.addListener(locationListener)
        watchlistManager.addListener(watchlistListener)
        userManager.addListener(userListener)

        StaffPickHelper.loadStaffPicks()

        // Each source combines its new value with the other's current value, which is null until
        // that source first emits.
        homeData.addSource(appHome) { homeData.value = combineDetails(it, filteredHeroes.value) }
        homeData.addSource(filteredHeroes) { homeData.value = combineDetails(appHome.value, it) }
    }

    private fun getAppHomeFromLocation(newLocation: Location) {
        // A null or empty page id falls to the run branch below.
        newLocation.appHomePageId?.takeIf { it.isNotEmpty() }?.let { appHomePageId ->
            homeRepository.getAppHome(appHomePageId) { resource ->
                _appHome.postValue(resource)
                // The callback may fire more than once; only a final result marks the home as
                // loaded.
                if (resource !is Resource.Loading) homeIsLoaded = true
                // if the response succeeded but has no content, log an error with the resolved id
                // or the requested page id
                if (resource is Resource.Success) {
                    val appHome = resource.safeData
                    if (appHome.content.isEmpty()) {
                        // Logs the returned entry id, or the requested page id when the returned
                        // id is empty.
                        logAppHomeError(appHome.id.ifEmpty { appHomePageId }, "empty_response", null)
                    }
                    heroesManager.getHeroes(newLocation, appHome.productListId)
                }

                // if response failed, log error with status code
                if (resource is Resource.Error) {
                    // Cleared again so a later ensureNeededDataLoaded or locations load retries
                    // the request.
                    homeIsLoaded = false
                    logAppHomeError(appHomePageId, "hard_error", resource.errorResponse)
                }
            }
        } ?: run {
            // Marked loaded so missing-id locations are not retried, and a synthetic 500 response
            // is posted as the error.
            homeIsLoaded = true
            val response = ServerResponse(INTERNAL_SERVER_ERROR_CODE)
            logAppHomeError("unknown", "hard_error", response)
            _appHome.postValue(Resource.Error(response))
        }
    }

    private fun logAppHomeError(entryId: String, reason: String, errorResponse: ServerResponse?) {
        // The error and status_code keys are added only when a server response is given, as in the
        // hard_error cases.
        val properties = mutableMapOf<String, Any?>("entry_id" to entryId, "reason" to reason).also { props ->
            errorResponse?.let {
                props["error"] = errorResponse.toString()
                props["status_code"] = errorResponse.responseCode
            }
        }
        TTLogger.error("Failed to load app home content", properties = properties)
    }

    private fun loadWatchlist() {
        // The row is built only for a signed-in user with bookmarks and a flag other than NONE;
        // every other case posts an empty success.
        if (userManager.isLoggedIn() && watchlistManager.bookmarks.isNotEmpty()
            && watchlistExperimentFlag != RecentlyViewedHelper.RecentlyViewed.NONE
        ) {
            // Only show bookmarks count; other identifier kinds are dropped, so three bookmarks of
            // which two are shows request page 0 with size 2.
            val filterParams = ElasticSearchParams(
                showIds = watchlistManager.bookmarks.mapNotNull { (it.identifier as? BookmarkIdentifier.Show)?.id }
            )
            showSummaryRepository.getShowSummaries(filterParams, 0, filterParams.showIds.size) { resource ->
                when (resource) {
                    is Resource.Loading -> _watchlist.value = Resource.Loading()
                    is Resource.Error -> {
                        // A failed fetch is turned into the same empty success as the signed-out
                        // case, not an error.
                        _watchlist.value = Resource.Success(null)
                    }
                    is Resource.Success -> {
                        val shows = resource.safeData.shows
                        val productList = ProductList(
                            listId = "WatchlistProductList",
                            listName = "Watchlist",
                            showCount = shows.size,
                            displayShows = shows,
                            displayOverrideName = "WatchlistProductList",
                        )
                        _watchlist.value = Resource.Success(productList)
                    }
                }
            }
        } else {
            _watchlist.value = Resource.Success(null)
        }
    }

    /**
     * The home is refetched only once location loading has finished and nothing is loaded, and the
     * watchlist only once the customer has loaded, so neither runs against incomplete state.
     */
    fun ensureNeededDataLoaded() {
        if (!locationManager.isLoadingLocations && !homeIsLoaded) {
            filteredHeroes.postValue(Resource.Loading())
            getAppHomeFromLocation(locationManager.currentLocation)
        }
        if (!userManager.isLoadingCustomer()) {
            loadWatchlist()
        }
    }

    /**
     * Removing the listeners stops the singleton managers from keeping this ViewModel reachable
     * after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        locationManager.removeListener(locationListener)
        watchlistManager.removeListener(watchlistListener)
        userManager.removeListener(userListener)
    }

    // helper method to combine Home and filtered hero resources together
    private fun combineDetails(
        homeResource: Resource<BriroNexAppHome>?,
        heroResource: Resource<List<HeroDisplay>>?
    ): Resource<HomeData> {
        // immediate fail if either of the resources failed, pass up an error
        if (homeResource is Resource.Error) return Resource.Error(homeResource.errorResponse)
        // Errors are checked before Loading, so an error in either source wins even while the
        // other is still loading.
        if (heroResource is Resource.Error) return Resource.Error(heroResource.errorResponse)

        // show a loading state as long as either resources are loading
        if (homeResource is Resource.Loading || heroResource is Resource.Loading) return Resource.Loading()

        val home = homeResource?.data
        val heroes = heroResource?.data
        // For example, a home Success with heroes still null, before filteredHeroes has emitted,
        // yields Loading rather than Success.
        return if (home != null && heroes != null) {
            Resource.Success(HomeData(home, heroes))
        } else Resource.Loading()
    }

    companion object {
        /**
         * Status code used for the synthetic error when a location has no app home page id.
         */
        private const val INTERNAL_SERVER_ERROR_CODE = 500
    }
}
