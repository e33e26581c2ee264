package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brironex.BriroNex.helpers.AlertHubAnalyticsReporter
import com.brironex.BriroNex.helpers.AlertHubDiscoverModuleProvider
import com.brironex.BriroNex.helpers.AlertHubFeedBuilder
import com.brironex.BriroNex.helpers.AlertHubItemRouter
import com.brironex.BriroNex.helpers.AlertHubIterableSource
import com.brironex.BriroNex.helpers.AlertHubParamsProvider
import com.brironex.BriroNex.helpers.AlertHubPushPromptPreferences
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener
import com.brironex.BriroNex.repositories.AlertHubRepository
import com.brironex.BriroNex.repositories.AlertHubRepositoryImpl
import com.brironex.BriroNex.repositories.AlertHubStorage
import com.brironex.BriroNex.repositories.GrowthBookBoolean
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.Customer
import com.brironex.data.Order
import com.brironex.data.contentful.Location
import com.brironex.ui.compose.components.alerthub.AlertHubEvent
import com.brironex.ui.compose.components.alerthub.AlertHubRowDisplay
import com.brironex.ui.compose.components.alerthub.AlertHubScreenState
import com.brironex.ui.compose.components.alerthub.AlertHubTab
import com.brironex.ui.compose.components.alerthub.DiscoverShowDisplay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the Alert Hub screen's state and one-shot events.
 *
 * In demo mode no live sources are wired and no listeners are attached. For live runs it
 * attaches listeners and wires the repository, storage, params and Discover module flows
 * into state emissions.
 */
class AlertHubViewModel(
    initialState: AlertHubScreenState,
    val demoMode: Boolean = false,
    val notificationsManager: NotificationsManager = NotificationsManager.getInstance(),
    val repository: AlertHubRepository = AlertHubRepositoryImpl.getInstance(),
    val iterableSource: AlertHubIterableSource = AlertHubIterableSource.getInstance(),
    val storage: AlertHubStorage = AlertHubStorage.getInstance(),
    val userManager: UserManager = UserManager.getInstance(),
    val locationsManager: LocationsManager = LocationsManager.getInstance(),
    val watchlistManager: WatchlistManager = WatchlistManager.getInstance(),
    val ordersManager: OrdersManager = OrdersManager.getInstance(),
    val paramsProvider: AlertHubParamsProvider = AlertHubParamsProvider(),
    val discoverModuleProvider: AlertHubDiscoverModuleProvider = AlertHubDiscoverModuleProvider()
) : ViewModel() {

    private var isHubOpen = false

    private val _state = MutableStateFlow(initialState)
    val state: StateFlow<AlertHubScreenState> = _state.asStateFlow()

    // stream (transient route / dialog commands)
    private val _events = MutableSharedFlow<AlertHubEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<AlertHubEvent> = _events.asSharedFlow()

    // True once the refresh of the current sign-in cycle has finished (or was skipped);
    // live rows are only applied to the state after that. Reset on sign-out.
    private val firstRefreshCompleted = MutableStateFlow(false)

    // Read item ids captured when the visit began, so the rows don't change read state mid-visit.
    private val _readItemIdsSnapshot = MutableStateFlow<Set<String>>(emptySet())

    // Keys of rows tapped during the current visit.
    private val _tappedItemKeys = MutableStateFlow<Set<String>>(emptySet())

    // region Listeners (lifecycle side-effects)

    private val userListener = object : SimpleUserListener() {
        override fun onUserLogin(login: Boolean) {
            if (login) handleSignedIn()
        }

        override fun onUserUpdateSuccess(customer: Customer?, isLogout: Boolean) {
            if (isLogout) handleSignedOut()
        }
    }

    private val locationsListener = object : SimpleLocationsListener() {
        override fun onLocationChanged(oldLocation: Location?, newLocation: Location?) {
            triggerRefresh(force = true)
        }
    }

    private val watchlistListener = object : SimpleWatchlistListener() {
        override fun onBookmarksListChange() {
            paramsProvider.refresh()
        }

        override fun onBookmarksLoadSuccess() {
            paramsProvider.refresh()
        }
    }

    private val ordersListener = object : SimpleOrdersListener() {
        override fun onOrdersLoaded(orders: java.util.ArrayList<Order>?) {
            // An order can change both the params and the Discover shows. Watchlist changes
            // refresh only the params.
            paramsProvider.refresh()
            discoverModuleProvider.refresh()
        }

        override fun onOrderCreateSuccess(order: Order?, isFirst: Boolean, holdId: Int) {
            paramsProvider.refresh()
            discoverModuleProvider.refresh()
        }
    }

    // endregion

    init {
        if (!demoMode) {
            wireLiveSources()
            userManager.addListener(userListener)
            locationsManager.addListener(locationsListener)
            watchlistManager.addListener(watchlistListener)
            ordersManager.addListener(ordersListener)
            // Logged in: start a refresh right away. Logged out: show the logged-out body.
            if (userManager.isLoggedIn) {
                // The state keeps its initial value until this refresh finishes and the gate
                // opens.
                triggerRefresh(force = true)
            } else {
                _state.value = AlertHubScreenState.LoggedOut
            }
        }
    }

    /** Called from [userListener] on logout: resets the visit guards and shows the logged-out body. */
    private fun handleSignedOut() {
        isHubOpen = false
        firstRefreshCompleted.value = false
        _state.value = AlertHubScreenState.LoggedOut
    }

    /**
     * Called from [userListener] on login. Coming from the logged-out body, the visit guards
     * are reset, the spinner is shown and a new visit is opened; otherwise only a refresh runs.
     */
    private fun handleSignedIn() {
        // Only a login from the logged-out body opens a new visit. isHubOpen is cleared first
        // because beginHubVisit returns early while a visit is open. The flag is reset before
        // Loading is set, so rows wait for the new refresh, and an empty feed then turns Loading
        // into Empty.
        if (_state.value is AlertHubScreenState.LoggedOut) {
            isHubOpen = false
            firstRefreshCompleted.value = false
            _state.value = AlertHubScreenState.Loading
            beginHubVisit()
            return // beginHubVisit already triggers a refresh
        }
        triggerRefresh(force = true)
    }

    /** Release listeners on ViewModel teardown. */
    override fun onCleared() {
        if (!demoMode) {
            userManager.removeListener(userListener)
            locationsManager.removeListener(locationsListener)
            watchlistManager.removeListener(watchlistListener)
            ordersManager.removeListener(ordersListener)
        }
        super.onCleared()
    }

    // region Lifecycle

    /**
     * Opens a visit of the hub:
     *  - sets `isHubOpen = true`
     *  - when logged in, clears the unread For You flag, marks the hub as opened and
     *    dismisses the encouragement dot and the "new" pill
     *  - snapshots `readItemIds` so the row list doesn't change mid-visit
     *  - clears the tapped keys, refreshes the params and triggers a refresh
     */
    fun beginHubVisit() {
        // This keeps the method idempotent within a visit: the snapshot, the storage flags and the
        // refresh run once per open.
        if (demoMode || isHubOpen) return
        isHubOpen = true
        if (userManager.isLoggedIn) {
            storage.setHasUnreadForYouEventAlerts(false)
            storage.markHubOpened()
            storage.dismissEncouragementDot()
            storage.dismissNewPill()
        }
        // The combine reads this snapshot, not storage, so ids stored during the visit by
        // onItemViewed or onItemClick don't change how rows are shown until the next visit or
        // reconcileSnapshotOnReturn.
        _readItemIdsSnapshot.value = storage.readItemIds.value
        _tappedItemKeys.value = emptySet()
        paramsProvider.refresh()
        triggerRefresh(force = true)
    }

    /**
     * Closes the hub visit. Once the first refresh has finished and the user is logged in,
     * marks seen items as read and stores the ids of the alerts with a displayable image
     * for the current location. Then clears the tapped keys and dismisses the push prompt.
     */
    fun endHubVisit() {
        if (demoMode || !isHubOpen) return

        // Cleared first, so a repeated call without a new beginHubVisit returns at the guard.
        isHubOpen = false

        // Seen items are marked read only when the refreshed rows could have been shown. The
        // stored image alert ids are keyed by the current location id.
        if (firstRefreshCompleted.value && userManager.isLoggedIn) {
            storage.markSeenItemsAsRead()

            // Skipped when there is no current location.
            locationsManager.currentLocation?.let { location ->
                val imageIds = repository.alerts.value
                    .filter { AlertHubFeedBuilder.hasDisplayableImage(it) }
                    .map { it.id }
                    .toSet()
                storage.setEventAlertIds(location.id, imageIds)
            }
        }

        _tappedItemKeys.value = emptySet()

        // Closing the hub while the prompt shows with its toggle off is recorded as a dismissal.
        dismissPushPrompt()
    }

    /**
     * Folds the keys tapped during the visit into `_readItemIdsSnapshot` when returning to
     * the list, so tapped rows show as read right away. No-op in demo mode or when nothing
     * was tapped.
     */
    fun reconcileSnapshotOnReturn() {
        if (demoMode) return
        val tapped = _tappedItemKeys.value
        if (tapped.isEmpty()) return
        // Set union, for example snapshot {a} plus tapped {b} gives {a, b}. The new snapshot makes
        // the combine rebuild the rows with b shown as read.
        _readItemIdsSnapshot.update { snapshot -> snapshot + tapped }
        _tappedItemKeys.value = emptySet()
    }

    /** Poll tick while the hub is open. */
    fun tickPoll() {
        if (demoMode) return
        triggerRefresh(force = true)
    }

    /** Marks a row as read once it has been viewed. */
    fun onItemViewed(uniqueKey: String) {
        if (demoMode) return
        // This writes to storage only. The displayed read state follows the visit snapshot.
        storage.addReadItemIds(setOf(uniqueKey))
    }

    /** Switches the selected tab of the populated body. */
    fun onTabSelected(tab: AlertHubTab) {
        mutatePopulated { copy(selectedTab = tab) }
    }

    /** Per-row impression callback; reports it with the current populated state, if any. */
    fun onItemImpression(uniqueKey: String) {
        if (demoMode) return
        AlertHubAnalyticsReporter.fireImpression(
            uniqueKey,
            _state.value as? AlertHubScreenState.Populated,
            repository.alerts.value,
            storage.messages.value
        )
    }

    // endregion

    // region Push prompt interactions

    /** Settings dialog dismissed without a button: hides it and treats it as a denial. */
    fun onSettingsDialogDismissed() {
        mutatePopulated { copy(showSettingsDialog = false) }
        onPushAuthCompleted(granted = false)
    }

    /** "Cancel" on the settings dialog — dismisses without opening system settings. */
    fun onSettingsDialogCancel() {
        TTLogger.info("AlertHub push settings dialog: cancel")
        mutatePopulated { copy(showSettingsDialog = false) }
        onPushAuthCompleted(granted = false)
    }

    /**
     * "Open Settings" on the settings dialog — routes to the OS notification settings and
     * completes the auth request as not granted.
     */
    fun onSettingsDialogOpenSettings() {
        TTLogger.info("AlertHub push settings dialog: open settings")
        mutatePopulated { copy(showSettingsDialog = false) }
        // The toggle is set off right after the event. If permission is granted in system
        // settings, it is shown as on again only when checkPushPromptVisibility runs.
        _events.tryEmit(AlertHubEvent.OpenNotificationSettings)
        onPushAuthCompleted(granted = false)
    }

    /**
     * Called once a push permission request resolves.
     *
     * Always marks the "has requested" flag via [AlertHubPushPromptPreferences.markHasRequested],
     * so later requests go through the settings dialog instead of the system prompt.
     * When granted, the toggle is turned on and the prompt visibility is re-checked;
     * otherwise the toggle is turned off.
     */
    fun onPushAuthCompleted(granted: Boolean) {
        TTLogger.info("AlertHub push auth completed", mapOf("granted" to granted.toString()))
        // This runs on every outcome, including cancel, dismiss and open settings. After any
        // completed request, later toggles show the settings dialog.
        AlertHubPushPromptPreferences.markHasRequested()
        if (granted) {
            mutatePopulated { copy(isPushPromptToggleOn = true) }
            checkPushPromptVisibility()
        } else {
            mutatePopulated { copy(isPushPromptToggleOn = false) }
        }
    }

    /** Toggle flipped on the push-prompt card; turning it on requests push permission. */
    fun onPushPromptToggled(isOn: Boolean) {
        TTLogger.info("AlertHub push prompt toggled", mapOf("is_on" to isOn.toString()))
        mutatePopulated { copy(isPushPromptToggleOn = isOn) }
        if (isOn) {
            handlePushAuthRequested()
        }
    }
    // endregion

    // region Push prompt internals

    /** Decides whether the push prompt card is shown and what state its toggle has. */
    fun checkPushPromptVisibility() {
        val s = _state.value
        if (s !is AlertHubScreenState.Populated || demoMode) return
        // Enabled notifications take precedence over suppression. The card is hidden and the
        // toggle shows as on.
        if (notificationsManager.areNotificationsEnabled()) {
            mutatePopulated { copy(shouldShowPushPrompt = false, isPushPromptToggleOn = true) }
            return
        }
        if (AlertHubPushPromptPreferences.isSuppressed()) {
            mutatePopulated {
                copy(shouldShowPushPrompt = false, isPushPromptToggleOn = false)
            }
            return
        }
        mutatePopulated {
            copy(shouldShowPushPrompt = true, isPushPromptToggleOn = false)
        }
    }

    /**
     * Handles a push permission request: completes at once when notifications are already
     * enabled, asks for the system prompt the first time, and shows the settings dialog after that.
     */
    private fun handlePushAuthRequested() {
        if (notificationsManager.areNotificationsEnabled()) {
            onPushAuthCompleted(granted = true)
            return
        }
        if (!AlertHubPushPromptPreferences.hasEverRequested()) {
            _events.tryEmit(AlertHubEvent.RequestPushPermission)
        } else {
            mutatePopulated { copy(showSettingsDialog = true) }
        }
    }

    /**
     * Hides the push prompt. When the prompt was showing with its toggle still off, the
     * dismissal is recorded so the prompt stays suppressed.
     */
    fun dismissPushPrompt() {
        // Outside a Populated body there is no prompt to hide, so nothing is recorded.
        val s = _state.value as? AlertHubScreenState.Populated ?: return
        if (demoMode) return
        // A dismissal is recorded only for a visible prompt left off. Hiding it with the toggle on
        // records nothing.
        if (s.shouldShowPushPrompt && !s.isPushPromptToggleOn) {
            AlertHubPushPromptPreferences.markDismissedNow()
        }
        mutatePopulated { copy(shouldShowPushPrompt = false) }
    }
    // endregion

    // region Discover module

    /** Routes a tap on a Discover module card to the show. */
    fun onDiscoverShowClick(showId: Int) {
        TTLogger.info("AlertHub discover show tapped", mapOf("show_id" to showId.toString()))
        _events.tryEmit(AlertHubEvent.NavigateToShow(showId))
    }

    /**
     * Flips the bookmark state for one Discover module show. Logged-out users are asked to
     * log in instead; otherwise the toggle event is emitted and the card is updated optimistically.
     */
    fun onDiscoverBookmarkClick(showId: Int) {
        TTLogger.info("AlertHub discover bookmark tapped", mapOf("show_id" to showId.toString()))

        if (!userManager.isLoggedIn) {
            _events.tryEmit(AlertHubEvent.PresentLogin)
            return
        }

        // The new value comes from the watchlist, not from the card. The optimistic card flag is
        // overwritten by the watchlist value on the next applyPopulated.
        val newState = !watchlistManager.isShowBookmarked(showId)
        _events.tryEmit(AlertHubEvent.ToggleBookmark(showId, newState))
        mutatePopulated {
            copy(discoverModuleShows = discoverModuleShows.map {
                if (it.showId == showId) it.copy(isBookmarked = newState) else it
            })
        }
    }
    // endregion

    // region Row clicks

    /**
     * Handles a tap on a list row: tracks the click, routes the row to an event, marks the
     * row as read, remembers it as tapped for this visit and emits the event, if any.
     */
    fun onItemClick(uniqueKey: String) {
        TTLogger.info("AlertHub item tapped", mapOf("item_id" to uniqueKey))
        if (demoMode) return
        trackClick(uniqueKey)
        val event = AlertHubItemRouter.route(
            uniqueKey,
            repository.alerts.value,
            storage.messages.value
        )
        // Storage and tapped keys are updated before the event is emitted. trackClick above reads
        // the state before any of these changes.
        storage.addReadItemIds(setOf(uniqueKey))
        _tappedItemKeys.update { it + uniqueKey }
        event?.let { _events.tryEmit(it) }
    }

    fun onLogInClick() {
        TTLogger.info("AlertHub log in tapped")
        _events.tryEmit(AlertHubEvent.PresentLogin)
    }
    // endregion

    // region Internal helpers

    /**
     * Applies an empty feed: a Populated body with rows gets its row lists cleared, a
     * Loading body becomes Empty, anything else stays as it is.
     */
    private fun applyEmptyOrDrop() {
        _state.update {
            when (it) {
                is AlertHubScreenState.Populated ->
                    if (it.forYouItems.isEmpty() && it.discoverItems.isEmpty()) {
                        it
                    } else {
                        // The body stays Populated, so the tab, push prompt and Discover module
                        // fields are kept. Only the row lists are emptied.
                        it.copy(forYouItems = emptyList(), discoverItems = emptyList())
                    }
                is AlertHubScreenState.Loading -> AlertHubScreenState.Empty
                else -> it
            }
        }
    }

    /**
     * Sets the populated rows and the Discover module. Does nothing while logged out.
     */
    private fun applyPopulated(
        forYou: List<AlertHubRowDisplay>,
        discover: List<AlertHubRowDisplay>,
        discoverShows: List<DiscoverShowDisplay>,
        showDiscoverModule: Boolean
    ) {
        // Bookmark flags come from the watchlist at the time of applying.
        val reconciledShows = discoverShows.map { show ->
            show.copy(isBookmarked = watchlistManager.isShowBookmarked(show.showId))
        }
        _state.update {
            // triggerRefresh marks the first refresh as completed even while logged out, so live
            // emissions still arrive after sign-out. This guard keeps them from replacing the
            // logged-out body.
            if (it is AlertHubScreenState.LoggedOut) return@update it
            when (it) {
                is AlertHubScreenState.Populated -> it.copy(
                    forYouItems = forYou,
                    discoverItems = discover,
                    discoverModuleShows = reconciledShows,
                    shouldShowDiscoverModule = showDiscoverModule
                )
                else -> AlertHubScreenState.Populated(
                    forYouItems = forYou,
                    discoverItems = discover,
                    discoverModuleShows = reconciledShows,
                    shouldShowDiscoverModule = showDiscoverModule
                )
            }
        }
    }

    /** Convenience to mutate the active Populated body without losing the rest of its state. */
    fun mutatePopulated(transform: AlertHubScreenState.Populated.() -> AlertHubScreenState.Populated) {
        _state.update {
            // A non-Populated state is left unchanged, so tab and push prompt changes made while
            // Loading, Empty or LoggedOut are dropped.
            if (it is AlertHubScreenState.Populated) it.transform() else it
        }
    }

    /** Builds the feed from the live sources and applies it, together with the Discover shows. */
    private fun wireLiveSources() {
        viewModelScope.launch {
            // combine emits only after each of these flows has produced a value. Any later change
            // in one of them rebuilds the whole feed.
            combine(
                repository.alerts,
                storage.messages,
                _readItemIdsSnapshot,
                firstRefreshCompleted,
                paramsProvider.params
            ) { alerts, inBoxMessages, readIds, refreshed, params ->
                val currentLocationId = locationsManager.currentLocation?.id
                // The location id is read at emission time and is not a combine input. A location
                // change rebuilds rows only once the forced refresh it triggers updates the
                // sources.
                Pair(
                    AlertHubFeedBuilder.build(
                        alerts,
                        inBoxMessages,
                        params,
                        readIds,
                        currentLocationId
                    ),
                    refreshed
                )
            }
                .combine(discoverModuleProvider.shows) { (split, refreshed), moduleShows ->
                    Triple(split, refreshed, moduleShows)
                }
                .collect { (split, refreshed, moduleShows) ->
                    applyLiveRows(split, refreshed, moduleShows)
                }
        }
    }

    /**
     * Applies the live feed once the first refresh has finished. The Discover module shows
     * when there are at most 3 For You rows and there are Discover shows.
     */
    fun applyLiveRows(
        splitFeed: AlertHubFeedBuilder.SplitFeed,
        firstRefreshDone: Boolean,
        discoverShows: List<DiscoverShowDisplay>
    ) {
        // The combine runs from construction, but rows are held back until the refresh of this
        // sign-in cycle has finished, so the initial or Loading body is not replaced by stale
        // rows. When firstRefreshCompleted flips to true, the combine re-emits and the held feed
        // is applied.
        if (!firstRefreshDone) return

        val rows = splitFeed.forYouRows
        val discoverRows = splitFeed.discoverRows
        // For example, 3 For You rows with 2 Discover shows shows the module, while 4 rows with
        // the same shows hides it. With no Discover shows, the module is always hidden.
        val showDiscoverModule = rows.size <= 3 && discoverShows.isNotEmpty()

        // The feed counts as empty only when there is also no module to show. 3 or fewer rows with
        // Discover shows still gives a Populated body.
        if (rows.isEmpty() && discoverRows.isEmpty() && !showDiscoverModule) {
            applyEmptyOrDrop()
            return
        }
        applyPopulated(rows, discoverRows, discoverShows, showDiscoverModule)
    }

    /**
     * Refresh entry point. When logged out, with the Alert Hub flag off or without a current
     * location, only marks the first refresh as completed. Otherwise refreshes the
     * repository (marking the first refresh as completed when it finishes), the Discover
     * module and the iterable source.
     */
    private fun triggerRefresh(force: Boolean) {
        if (!userManager.isLoggedIn) {
            // Opening the gate here lets the combine emit while logged out. applyPopulated and
            // applyEmptyOrDrop then leave a LoggedOut state unchanged.
            firstRefreshCompleted.value = true
            return
        }
        if (!GrowthBookBoolean.EnableAlertHub.isEnabled()) {
            firstRefreshCompleted.value = true
            return
        }
        val loc = locationsManager.currentLocation
        if (loc != null) {
            // The rewards tier is sent only when a customer object is loaded; otherwise null is
            // passed.
            val rewards = if (userManager.customer != null) userManager.rewardsTierId else null
            // Only the repository refresh gates the first-refresh flag. The Discover module and
            // iterable refreshes below are not awaited.
            repository.refresh(loc.id, rewards, force) {
                firstRefreshCompleted.value = true
            }
            discoverModuleProvider.refresh()
            iterableSource.refresh()
        } else {
            // Without a location, no refresh runs. The gate still opens so the combine can apply
            // the feed.
            firstRefreshCompleted.value = true
        }
    }

    /**
     * Forwards a click on a list row to [AlertHubAnalyticsReporter.trackClick] with the
     * current [AlertHubScreenState.Populated] state. Does nothing when the state is not Populated.
     */
    private fun trackClick(uniqueKey: String) {
        val populated = _state.value as? AlertHubScreenState.Populated ?: return
        AlertHubAnalyticsReporter.trackClick(
            uniqueKey,
            populated,
            repository.alerts.value,
            storage.messages.value
        )
    }

    // endregion
}
