/*
 * Backs an alert sheet that lists shows, and for bookmarks also collections, as toggles in one of
 * three styles: bookmarks, rush alerts or lottery alerts. Loading starts at construction:
 * bookmarks come from the watchlist manager and a collection cache, and rush or lottery alerts
 * come from the alerts repository. Show summaries are then queried to fill an active section,
 * whose entries are switched on, and an available section of other shows. Results go into state
 * flows that the Compose sheet reads, and isLoading stays true until the innermost callback
 * finishes. Toggles are debounced per id through three maps that share one key, then sent to the
 * watchlist manager or alerts repository; any still pending are flushed in onCleared.
 */
package com.brironex.BriroNex.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.manager.AlertsManager
import com.brironex.BriroNex.manager.CollectionCacheManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.repositories.AlertsRepository
import com.brironex.BriroNex.repositories.AlertsRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.repositories.ShowSummaryRepository
import com.brironex.BriroNex.repositories.ShowSummaryRepositoryImpl
import com.brironex.BriroNex.repositories.ShowSummaryResults
import com.brironex.BriroNex.utils.SnackbarUtils
import com.brironex.data.Alert
import com.brironex.data.AlertType
import com.brironex.data.ShowSummary
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.data.contentful.BaseCollection
import com.brironex.data.contentful.Location
import com.brironex.data.filter.ElasticSearchParams
import com.brironex.server.ServerResponse
import com.brironex.ui.compose.components.AlertSheetStyle
import com.brironex.ui.compose.components.AlertSheetViewModel as ComposeAlertSheetViewModel
import com.brironex.ui.compose.components.AlertToggleStyle
import com.brironex.ui.compose.components.AlertToggleViewDisplay
import com.brironex.ui.utils.DialogUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every dependency has a default, so the Factory passes only the style and a show summary
 * repository; the managers come from their getInstance calls.
 */
class AlertSheetViewModel(
    override val style: AlertSheetStyle,
    private val showSummaryRepository: ShowSummaryRepository = ShowSummaryRepositoryImpl(),
    private val alertsRepository: AlertsRepository = AlertsRepositoryImpl(),
    private val alertsManager: AlertsManager = AlertsManager.getInstance(),
    private val watchlistManager: WatchlistManager = WatchlistManager.getInstance(),
    private val locationsManager: LocationsManager = LocationsManager.getInstance()
) : ViewModel(), ComposeAlertSheetViewModel {

    /**
     * Pairs the last server response with the action that would retry it; showErrorDialog stores
     * one of these in _error on every error.
     */
    private data class ErrorState(
        val errorResponse: ServerResponse?,
        val retryAction: (() -> Unit)?
    )

    /**
     * Builds the view model for one sheet style; a class not assignable from AlertSheetViewModel
     * gets an IllegalArgumentException.
     */
    class Factory(private val style: AlertSheetStyle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AlertSheetViewModel::class.java)) {
                // The check above proves modelClass is AlertSheetViewModel or a supertype of it,
                // so the cast to T cannot fail at run time.
                return AlertSheetViewModel(style, ShowSummaryRepositoryImpl()) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * Set true at the start of each load and set false only at the last completion of the chain or
     * on a caught exception or error.
     */
    private val _isLoading = MutableStateFlow(false)
    override val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<ErrorState?>(null)
    private val error: StateFlow<ErrorState?> = _error

    /**
     * Both lists are replaced whole, never edited in place, so a reader always sees a complete
     * section.
     */
    private val _activeAlertDisplays = MutableStateFlow<List<AlertToggleViewDisplay>>(emptyList())
    private val _availableShowDisplays = MutableStateFlow<List<AlertToggleViewDisplay>>(emptyList())

    /**
     * Returns the value at the moment of reading rather than the flow itself.
     */
    override val activeAlertDisplays: List<AlertToggleViewDisplay>
        get() = _activeAlertDisplays.value

    override val availableShowDisplays: List<AlertToggleViewDisplay>
        get() = _availableShowDisplays.value

    /**
     * Falls back to an empty string when there is no current location.
     */
    override val locationName: String
        get() = locationsManager.currentLocation?.name ?: ""

    private val toggleDebounceDelayMs = 500L
    /**
     * Keyed by toggle id: the show id, or for a collection the hash of its entry id. Entries are
     * written together in updateStatusForShow and removed together after the job runs or in
     * onCleared.
     */
    private val pendingToggleTasks = mutableMapOf<Int, Job>()
    private val pendingToggleStates = mutableMapOf<Int, Boolean>()
    private val pendingToggleCollectionIds = mutableMapOf<Int, String?>()
    private val collectionCacheManager = CollectionCacheManager()

    // Maximum number of shows listed in the bookmarks' available section
    private val limitOfAvailableShows = 8

    /**
     * Loading runs from construction, so the sheet's content depends only on the style passed in.
     */
    init {
        loadContent()
    }

    private fun showErrorDialog(errorResponse: ServerResponse?, retryAction: (() -> Unit)? = null) {
        _error.value = ErrorState(errorResponse, retryAction)
        // The screen in front shows the error; without a response the message is the generic one.
        val activity = ActivityBase.getCurrentActivity() ?: return
        if (errorResponse != null) activity.showServerErrorMessageDialog(errorResponse)
        else DialogUtils.showErrorMessage(activity, activity.getString(R.string.cross_app_error_unknown))
    }

    private fun loadContent() {
        // The when covers all three styles, so adding a style will not compile until it is routed
        // here.
        when (style) {
            AlertSheetStyle.BOOKMARKS -> loadBookmarks()
            AlertSheetStyle.RUSH, AlertSheetStyle.LOTTERY -> loadAlerts()
        }
    }

    /**
     * Runs three steps in a chain: bookmarked shows by id, then bookmarked collections, then
     * available shows at the location without the bookmarked ones. The flows are written only in
     * the innermost callback, so both sections appear together.
     */
    private fun loadBookmarks() {
        _isLoading.value = true
        try {
            watchlistManager.loadBookmarksIfNeeded()
            val bookmarks = watchlistManager.getBookmarks()
            val bookmarkedCollectionIds = watchlistManager.getBookmarkedCollectionIds()

            // With nothing bookmarked no location query is made, so the available section stays
            // empty as well.
            if (bookmarks.isEmpty() && bookmarkedCollectionIds.isEmpty()) {
                _activeAlertDisplays.value = emptyList()
                _availableShowDisplays.value = emptyList()
                _isLoading.value = false
                return
            }

            // Only Show identifiers give ids; any other identifier kind is dropped here, and
            // collections come from their own id list.
            val bookmarkedShowIds = bookmarks.mapNotNull { (it.identifier as? BookmarkIdentifier.Show)?.id }
            val allBookmarkedShowIds = bookmarkedShowIds.toSet()

            loadShowDisplays(bookmarkedShowIds, emptySet(), emptyMap(), isForActiveSection = true, AlertToggleStyle.BOOKMARK) { activeShowDisplays ->
                fetchBookmarkedCollections(bookmarkedCollectionIds) { collectionDisplays ->
                    loadShowDisplays(null, allBookmarkedShowIds, emptyMap(), isForActiveSection = false, AlertToggleStyle.BOOKMARK) { availableShowDisplays ->
                        _activeAlertDisplays.value = activeShowDisplays + collectionDisplays
                        // Example: the query returns 20 shows and 3 are bookmarked, leaving 17 in
                        // revenue order, of which take keeps the first 8.
                        _availableShowDisplays.value = availableShowDisplays
                            .take(limitOfAvailableShows)

                        _isLoading.value = false
                    }
                }
            }
        } catch (e: Exception) {
            _isLoading.value = false
            showErrorDialog(null)
        }
    }

    private fun loadAlerts() {
        _isLoading.value = true
        try {
            // The result is handled inside viewModelScope, so state writes and dialogs run on the
            // main thread whichever thread calls back.
            alertsRepository.getAllAlerts { result ->
                viewModelScope.launch {
                    when (result) {
                        is Resource.Success -> handleAlertsLoaded(result.data ?: emptyMap())
                        is Resource.Error -> {
                            _isLoading.value = false
                            showErrorDialog(result.errorResponse)
                        }
                        is Resource.Loading -> {}
                    }
                }
            }
        } catch (e: Exception) {
            _isLoading.value = false
            showErrorDialog(null)
        }
    }

    private fun fetchBookmarkedCollections(
        collectionIds: List<String>,
        completion: (List<AlertToggleViewDisplay>) -> Unit
    ) {
        // An empty list completes at once without touching the cache.
        if (collectionIds.isEmpty()) {
            completion(emptyList())
            return
        }
        collectionCacheManager.loadCollections(collectionIds) { collections ->
            completion(createDisplayFromCollections(collections))
        }
    }

    /**
     * Makes one show summary query and hands the built displays to completion; without a current
     * location it completes at once with an empty list.
     */
    private fun loadShowDisplays(
        showIds: List<Int>?,
        excludeActiveIds: Set<Int>,
        alertIdMap: Map<Int, Long>,
        isForActiveSection: Boolean,
        displayStyle: AlertToggleStyle,
        completion: (List<AlertToggleViewDisplay>) -> Unit
    ) {
        val location = locationsManager.currentLocation ?: run {
            completion(emptyList())
            return
        }

        val params = createElasticSearchParams(showIds, location)

        showSummaryRepository.getShowSummaries(params, null, 60) { result ->
            handleShowSummariesResponse(result, excludeActiveIds, alertIdMap, isForActiveSection, displayStyle, completion)
        }
    }

    /**
     * Example with style RUSH and alerts keyed (12, RUSH), (15, LOTTERY), (20, RUSH): shows 12 and
     * 20 stay; the available query drops them and keeps shows with isRushActive, while the active
     * query fetches 12 and 20 by id and attaches their alert ids.
     */
    private fun handleAlertsLoaded(alerts: Map<Pair<Int, AlertType>, Alert>) {
        val filteredAlerts = filterAlertsForStyle(alerts)
        val activeShowIds = filteredAlerts.values.map { it.showId }.toSet()
        // If two filtered alerts share a show id, associate keeps the later one.
        val alertIdByShowId = filteredAlerts.values.associate { it.showId to it.id }
        
        loadShowDisplays(null, activeShowIds, emptyMap(), isForActiveSection = false, AlertToggleStyle.TOGGLE) { availableDisplays ->
            if (alertIdByShowId.isNotEmpty()) {
                loadShowDisplays(activeShowIds.toList(), emptySet(), alertIdByShowId, isForActiveSection = true, AlertToggleStyle.TOGGLE) { activeDisplays ->
                    _activeAlertDisplays.value = activeDisplays
                    _availableShowDisplays.value = availableDisplays
                    _isLoading.value = false
                }
            } else {
                _activeAlertDisplays.value = emptyList()
                _availableShowDisplays.value = availableDisplays
                _isLoading.value = false
            }
        }
    }
    
    /**
     * With ids, only the ids are sent and the location is not used; without them the query asks
     * for active shows at the location, sorted by recent net revenue, highest first.
     */
    private fun createElasticSearchParams(showIds: List<Int>?, location: Location): ElasticSearchParams {
        return if (showIds != null) {
            ElasticSearchParams(showIds = showIds)
        } else {
            ElasticSearchParams(
                locationId = location.id,
                timeZone = location.timeZone,
                isActive = true,
                sortField = "RECENT_NET_REVENUE",
                sortOrder = "DESC"
            )
        }
    }

    /**
     * Completion is always posted through viewModelScope, so callers' state writes run on the main
     * thread. On error the dialog shows and completion still gets an empty list, which lets the
     * chain go on and clear isLoading; on Loading completion is not called.
     */
    private fun handleShowSummariesResponse(
        result: Resource<ShowSummaryResults>,
        excludeActiveIds: Set<Int>,
        alertIdMap: Map<Int, Long>,
        isForActiveSection: Boolean,
        displayStyle: AlertToggleStyle,
        completion: (List<AlertToggleViewDisplay>) -> Unit
    ) {
        when (result) {
            is Resource.Success -> {
                val shows = result.data?.shows ?: emptyList()
                val displays = createDisplaysFromShows(
                    filterShowsForStyle(shows, excludeActiveIds, isForActiveSection),
                    isForActiveSection,
                    displayStyle,
                    alertIdMap
                )
                viewModelScope.launch {
                    completion(displays)
                }
            }
            is Resource.Error -> {
                viewModelScope.launch {
                    showErrorDialog(result.errorResponse)
                    completion(emptyList())
                }
            }
            is Resource.Loading -> {}
        }
    }

    /**
     * Returns a subtitle only for shows outside the current location. Example: current id 3 and
     * show location 5 give location 5's display name, or null if 5 is not in the list; a show at
     * location 3 gets null.
     */
    private fun getLocationSubtitle(showLocationId: Int): String? {
        val currentLocationId = locationsManager.currentLocation?.id
        if (currentLocationId == null || currentLocationId != showLocationId) {
            return locationsManager.locations.firstOrNull { it.id == showLocationId }?.displayName
        }
        return null
    }

    /**
     * The active section keeps every show returned; the available section drops excluded ids and
     * shows not active for this style.
     */
    private fun filterShowsForStyle(shows: List<ShowSummary>, excludeActiveIds: Set<Int>, isForActiveSection: Boolean) : List<ShowSummary> {
        return shows.filter { show ->
            isForActiveSection || (!excludeActiveIds.contains(show.id) && isShowActiveForStyle(show))
        }
    }

    private fun isShowActiveForStyle(show: ShowSummary) : Boolean {
        return when (style) {
            AlertSheetStyle.BOOKMARKS -> true
            AlertSheetStyle.RUSH -> show.isRushActive
            AlertSheetStyle.LOTTERY -> show.isLotteryActive
        }
    }

    /**
     * isForActiveSection also serves as isOn, so active entries start switched on and available
     * ones off. toInt keeps the low 32 bits of a Long alert id. Active entries are sorted by name,
     * while available ones keep the server's order.
     */
    private fun createDisplaysFromShows(
        shows: List<ShowSummary>,
        isForActiveSection: Boolean,
        displayStyle: AlertToggleStyle,
        alertIdMap: Map<Int, Long>
    ) : List<AlertToggleViewDisplay> {
        val displays = shows.map { show ->
            val alertId = if (isForActiveSection) alertIdMap[show.id]?.toInt() else null
            createDisplayFromSummary(show, isForActiveSection, displayStyle, alertId)
        }
        return if (isForActiveSection) displays.sortedBy { it.showName } else displays
    }

    private fun createDisplayFromCollections(
        collections: List<BaseCollection>
    ) : List<AlertToggleViewDisplay> {
        // showId is the hash of the entry id so collections share the Int key space of the toggle
        // maps; collectionId tells updateBookmarkStatus to treat the entry as a collection.
        return collections.map { collection ->
            AlertToggleViewDisplay(
                imageUrl = collection.imageUrl,
                showName = collection.displayName,
                locationName = null,
                style = AlertToggleStyle.BOOKMARK,
                isOn = true,
                showId = collection.entryId.hashCode(),
                alertId = null,
                collectionId = collection.entryId
            )
        }
    }

    /**
     * Bookmarks return an empty map straight from inside the when; otherwise only keys whose
     * second part matches the style's alert type remain.
     */
    private fun filterAlertsForStyle(alerts: Map<Pair<Int, AlertType>, Alert>) : Map<Pair<Int, AlertType>, Alert> {
        val alertType = when (style) {
            AlertSheetStyle.BOOKMARKS -> return emptyMap()
            AlertSheetStyle.RUSH -> AlertType.RUSH
            AlertSheetStyle.LOTTERY -> AlertType.LOTTERY
        }

        return alerts.filterKeys { it.second == alertType }
    }

    private fun createDisplayFromSummary(
        show: ShowSummary,
        isOn: Boolean,
        style: AlertToggleStyle,
        alertId: Int?
    ) : AlertToggleViewDisplay {
        return AlertToggleViewDisplay(
            imageUrl = show.posterImageUrl,
            showName = show.displayName,
            locationName = getLocationSubtitle(show.locationId),
            style = style,
            isOn = isOn,
            showId = show.id,
            alertId = alertId
        )
    }
    
    /**
     * Example: on at 0 ms and off at 200 ms; the first job is cancelled, and the second fires at
     * 700 ms and applies off.
     */
    override fun updateStatusForShow(withId: Int, collectionId: String?, isOn: Boolean) {
        pendingToggleStates[withId] = isOn
        pendingToggleCollectionIds[withId] = collectionId

        pendingToggleTasks[withId]?.cancel()

        // Debounce rapid toggles so only the last requested state is applied
        val newTask = viewModelScope.launch {
            delay(toggleDebounceDelayMs)
            
            // Reading the map instead of the captured isOn picks up the latest request; the
            // captured value is used only if the entry is gone.
            val finalState = pendingToggleStates[withId] ?: isOn

            when (style) {
                AlertSheetStyle.BOOKMARKS -> { updateBookmarkStatus(withId, collectionId, finalState) }
                AlertSheetStyle.RUSH, AlertSheetStyle.LOTTERY -> { updateAlertStatus(withId, finalState) }
            }

            // Clearing after the update keeps onCleared from sending this toggle a second time.
            pendingToggleTasks.remove(withId)
            pendingToggleStates.remove(withId)
            pendingToggleCollectionIds.remove(withId)
        }

        pendingToggleTasks[withId] = newTask
    }

    /**
     * Without a current activity the toggle is dropped. The state is read before the change, so
     * the banner shows only on a switch from not bookmarked to bookmarked.
     */
    private fun updateBookmarkStatus(showId: Int, collectionId: String?, desiredIsOn: Boolean) {
        val activity = ActivityBase.getCurrentActivity() ?: return
        if (collectionId == null) {
            val wasBookmarkedBeforeToggle = watchlistManager.isShowBookmarked(showId)
            watchlistManager.addOrRemoveBookmark(activity, BookmarkIdentifier.Show(showId), desiredIsOn)
            if (!wasBookmarkedBeforeToggle && desiredIsOn) showBanner(style)
        }
        else {
            val wasBookmarkedBeforeToggle = watchlistManager.isCollectionBookmarked(collectionId)
            watchlistManager.addOrRemoveBookmark(activity, BookmarkIdentifier.Collection(collectionId), desiredIsOn)
            if (!wasBookmarkedBeforeToggle && desiredIsOn) showBanner(style)
        }
    }

    /**
     * Each style has its own message; only bookmarks add an icon, and the gradient background is
     * the same for all.
     */
    private fun showBanner(alertSheetStyle: AlertSheetStyle) {
        val activity = ActivityBase.getCurrentActivity() ?: return
        val stringId = when (alertSheetStyle) {
            AlertSheetStyle.BOOKMARKS -> R.string.bookmark_toast_success_text
            AlertSheetStyle.RUSH -> R.string.rush_alert_enabled_text
            AlertSheetStyle.LOTTERY -> R.string.lottery_alert_enabled_text
        }
        val drawableId = if (alertSheetStyle == AlertSheetStyle.BOOKMARKS) {
            R.drawable.ic_bookmark_selected_white
        } else null
        val message = activity.resources.getString(stringId)
        SnackbarUtils.showSnackBar(activity, message, drawableId, R.drawable.tt_gradient)
    }

    /**
     * Turning on creates an alert and shows the banner only on success. Turning off needs the
     * existing alert from alertsManager, and nothing is sent if there is none; a successful
     * removal is silent.
     */
    private fun updateAlertStatus(showId: Int, desiredIsOn: Boolean) {
        val alertType = when (style) {
            AlertSheetStyle.BOOKMARKS -> return
            AlertSheetStyle.RUSH -> AlertType.RUSH
            AlertSheetStyle.LOTTERY -> AlertType.LOTTERY
        }

        if (desiredIsOn) {
            alertsRepository.createAlert(showId, alertType) { result ->
                viewModelScope.launch {
                    when (result) {
                        is Resource.Success -> showBanner(style)
                        is Resource.Error -> showErrorDialog(result.errorResponse)
                        is Resource.Loading -> {}
                    }
                }
            }
        }
        else {
            val existingAlert = alertsManager.getAlert(showId, alertType) ?: return
            alertsRepository.removeAlert(existingAlert.id) { result ->
                viewModelScope.launch {
                    when (result) {
                        is Resource.Error -> showErrorDialog(result.errorResponse)
                        is Resource.Loading, is Resource.Success -> {}
                    }
                }
            }
        }
    }
    
    /**
     * Each job is cancelled first so it cannot apply the same state again; the state map, not the
     * job, then supplies the value sent for each id.
     */
    override fun onCleared() {
        super.onCleared()
        // Pending debounced toggles are applied immediately, so a toggle made less than 500 ms
        // before the sheet closes is still sent.
        pendingToggleTasks.values.forEach { it.cancel() }
        pendingToggleStates.forEach { (id, state) ->
            when (style) {
                // Collection toggles keep their collection id here, so they are sent as collection
                // bookmarks rather than show bookmarks.
                AlertSheetStyle.BOOKMARKS -> updateBookmarkStatus(id, pendingToggleCollectionIds[id], state)
                AlertSheetStyle.RUSH, AlertSheetStyle.LOTTERY -> updateAlertStatus(id, state)
            }
        }
        pendingToggleTasks.clear()
        pendingToggleStates.clear()
        pendingToggleCollectionIds.clear()
    }
}
