/*
 * Builds the notification settings screen from server marketing topics plus the user's alerts and
 * bookmarks, and publishes it as a StateFlow of Resource. getData reads the device push permission
 * and requests topics. Their callback stores them and calls loadAlerts, which counts rush and
 * lottery alerts before createDisplays emits Success. Listeners registered in init rebuild the
 * display when alerts or bookmarks change, once topics exist. Toggle taps are debounced per medium
 * id before a PATCH, and server-accepted values are remembered so later rebuilds keep them.
 * Requests to open other screens go out on the event SharedFlow.
 */
package com.brironex.BriroNex.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brironex.BriroNex.manager.AlertsManager
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleAlertsListener
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener
import com.brironex.BriroNex.repositories.AlertsRepository
import com.brironex.BriroNex.repositories.AlertsRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.Alert
import com.brironex.data.AlertType
import com.brironex.data.MarketingMedium
import com.brironex.data.MarketingTopic
import com.brironex.data.MarketingTopicMedium
import com.brironex.data.MarketingTopicType
import com.brironex.data.bookmark.Bookmark
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetMarketingTopics
import com.brironex.server.api.call.ApiPatchMarketingTopicMedium
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiMarketingTopicParser
import com.brironex.server.api.response.parser.ApiNullParser
import com.brironex.ui.compose.components.AlertSheetStyle
import com.brironex.ui.compose.components.ButtonDisplay
import com.brironex.ui.compose.components.NotificationChannelDisplay
import com.brironex.ui.compose.components.NotificationChannelType
import com.brironex.ui.compose.components.NotificationSettingsViewDisplay
import com.brironex.ui.compose.components.NotificationTopicViewDisplay

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Each dependency defaults to a shared manager instance or a new repository, so the class can be
 * built with no arguments.
 */
@Suppress("LongParameterList")
class NotificationSettingsViewModel(
    private val alertsRepository: AlertsRepository = AlertsRepositoryImpl(),
    private val watchlistManager: WatchlistManager = WatchlistManager.getInstance(),
    private val alertsManager: AlertsManager = AlertsManager.getInstance(),
    private val notificationsManager: NotificationsManager = NotificationsManager.getInstance(),
) : ViewModel() {
    /**
     * Holds the topics from the last non-empty load. While it is empty, refreshBadgeCounts does
     * nothing.
     */
    private var marketingTopics: List<MarketingTopic> = emptyList()
    /**
     * Null until alerts load successfully; createBadgeCount passes the null through as the RUSH
     * topic's badge.
     */
    private var rushAlertCount: Int? = null
    private var lotteryAlertCount: Int? = null
    /**
     * A snapshot taken only in getData. A permission change made later is not seen until getData
     * runs again.
     */
    private var pushNotificationsAreEnabled: Boolean = false

    /**
     * Starts as Loading. It becomes Error when topics fail or come back empty, and Success each
     * time createDisplays runs.
     */
    private val _notificationSettingsDisplay
        = MutableStateFlow<Resource<NotificationSettingsViewDisplay>>(Resource.Loading())
    val notificationSettingsDisplay = _notificationSettingsDisplay.asStateFlow()

    /**
     * Has no replay or buffer, so an event emitted while nothing collects is dropped rather than
     * queued.
     */
    private val _event = MutableSharedFlow<Event>()
    val event = _event.asSharedFlow()

    sealed class Event {
        object OpenNotificationSettings : Event()
        data class OpenAccessProgramNotifications(val style: AlertSheetStyle) : Event()
    }

    /**
     * Quiet period in milliseconds that must pass after the last tap on a medium before its change
     * is sent.
     */
    private val toggleDebounceDelayMs = 1_000L
    /**
     * Holds at most one pending job per medium id; a new tap replaces and cancels the old one.
     */
    private val perMediumDebouncedJobs = mutableMapOf<Int, Job>()
    /**
     * Subscription values the server has accepted since the topics were last loaded, by medium id.
     */
    private val confirmedSubscriptions = mutableMapOf<Int, Boolean>()

    /**
     * Recounts badges whenever an alert is set or cancelled, so RUSH and LOTTERY counts stay
     * current.
     */
    private val alertsListener = object : SimpleAlertsListener() {
        override fun onAlertSetSuccess(alert: Alert) {
            refreshBadgeCounts()
        }

        override fun onAlertCancelSuccess(alert: Alert) {
            refreshBadgeCounts()
        }
    }

    /**
     * The WATCHLIST badge reads the live bookmark count, so any bookmark change only needs a
     * redraw through refreshBadgeCounts.
     */
    private val watchlistListener = object : SimpleWatchlistListener() {
        override fun onBookmarksListChange() {
            refreshBadgeCounts()
        }

        override fun onBookmarkCreateSuccess(bookmark: Bookmark?) {
            refreshBadgeCounts()
        }

        override fun onBookmarkDeleteSuccess(identifier: BookmarkIdentifier) {
            refreshBadgeCounts()
        }
    }

    private val getMarketingTopicsCallback = object : ApiCallback<ApiMarketingTopicParser> {
        override fun onSuccess(
            serverCall: ServerCallBase<*>,
            parsedResponse: ApiMarketingTopicParser) {
            val topics = parsedResponse.marketingTopics
            // An empty topic list is shown as an error with no server response, and any previously
            // loaded topics are left in place.
            if (topics.isEmpty()) {
                _notificationSettingsDisplay.value = Resource.Error(null)
            } else {
                marketingTopics = topics
                // Fresh server values replace whatever was confirmed under the old topics, so
                // stale overrides are dropped.
                confirmedSubscriptions.clear()
                loadAlerts(topics)
            }
        }

        override fun onFail(
            serverCall: ServerCallBase<*>,
            errorResponse: ServerResponse) {
            _notificationSettingsDisplay.value = Resource.Error(errorResponse)
        }
    }

    /**
     * Resets to Loading first, then takes the push snapshot before sending the request, so
     * displays built in the callback use the new permission state.
     */
    fun getData() {
        _notificationSettingsDisplay.value = Resource.Loading()

        updatePushNotificationStatus()
        ApiGetMarketingTopics(getMarketingTopicsCallback).send()
    }

    /**
     * Rush and lottery counts must be set before createDisplays reads them, which is why
     * filterAlerts runs first on success.
     */
    private fun loadAlerts(marketingTopics: List<MarketingTopic>) {
        alertsRepository.getAllAlerts { resource ->
            when (resource) {
                is Resource.Success -> {
                    filterAlerts(resource.data ?: emptyMap())
                    createDisplays(marketingTopics)
                }
                is Resource.Loading -> {}
                is Resource.Error -> {
                    this.marketingTopics = marketingTopics
                    createDisplays(marketingTopics)
                }
            }
        }
    }

    /**
     * Rebuilds the whole display from the stored topics. An error leaves the current display
     * unchanged.
     */
    private fun refreshBadgeCounts() {
        if (marketingTopics.isEmpty()) return
        alertsRepository.getAllAlerts { resource ->
            when (resource) {
                is Resource.Success -> {
                    filterAlerts(resource.data ?: emptyMap())
                    createDisplays(marketingTopics)
                }
                is Resource.Error -> {}
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * Every topic is rebuilt with new toggle callbacks and buttons, and the result is pushed as a
     * single Success value.
     */
    private fun createDisplays(topics: List<MarketingTopic>) {
        val data = NotificationSettingsViewDisplay(
            topics = topics.map {
                NotificationTopicViewDisplay(
                    title = it.title,
                    subtitle = it.subtitle,
                    channels = createChannelsDisplay(it.mediums),
                    badgeCount = createBadgeCount(it.type),
                    actionButton = createActionButton(it.type)
                )
            }
        )
        _notificationSettingsDisplay.value = Resource.Success(
            data
        )
    }

    /**
     * Counts distinct show ids per type. For example, two RUSH alerts for show 5 and one for show
     * 7 give a rushAlertCount of 2. Alerts of other types are ignored.
     */
    private fun filterAlerts(alerts: Map<Pair<Int, AlertType>, Alert>) {
        val rushList: MutableSet<Int> = mutableSetOf()
        val lotteryList: MutableSet<Int> = mutableSetOf()

        alerts.values.forEach {
            when (it.type) {
                AlertType.RUSH -> rushList.add(it.showId)
                AlertType.LOTTERY -> lotteryList.add(it.showId)
                else -> { /* Do Nothing */ }
            }
        }

        rushAlertCount = rushList.size
        lotteryAlertCount = lotteryList.size
    }

    /**
     * Each of the three handled types emits OpenAccessProgramNotifications with the matching sheet
     * style; any other topic type gets no button.
     */
    private fun createActionButton (type: MarketingTopicType): ButtonDisplay? {
        return when (type) {
            MarketingTopicType.WATCHLIST -> ButtonDisplay(
                title = "Manage your watchlist",
                onTap = {
                    viewModelScope.launch {
                        _event.emit(
                            Event.OpenAccessProgramNotifications(
                                AlertSheetStyle.BOOKMARKS
                            )
                        )
                    }
                }
            )
            MarketingTopicType.RUSH -> ButtonDisplay(
                title = "Manage Rush",
                onTap = {
                    viewModelScope.launch {
                        _event.emit(
                            Event.OpenAccessProgramNotifications(
                                AlertSheetStyle.RUSH
                            )
                        )
                    }
                }
            )
            MarketingTopicType.LOTTERY -> ButtonDisplay(
                title = "Manage Lottery",
                onTap = {
                    viewModelScope.launch {
                        _event.emit(
                            Event.OpenAccessProgramNotifications(
                                AlertSheetStyle.LOTTERY
                            )
                        )
                    }
                }
            )
            else -> null
        }
    }

    /**
     * Subscriptions need to be synced with the server when the user turns them on and off.
     *
     * It's possible to enable/disable subscriptions rapidly. There is debouncing applied to
     * the server calls. If the user sets their preference for a single medium to on/off,
     * we wait N amount of seconds before actually making the server call.
     */
    private fun updateMediumSubscription(mediumId: Int, isSubscribed: Boolean) {
        // For example, taps of on, off, on within one second leave only the last job alive, so a
        // single request sending true goes out one second after the final tap.
        perMediumDebouncedJobs[mediumId]?.cancel()
        perMediumDebouncedJobs[mediumId] = viewModelScope.launch {
            delay(toggleDebounceDelayMs)
            executeToggle(mediumId, isSubscribed)
            // This line is only reached when the delay finishes. A cancelled job never gets here,
            // but its map entry has already been overwritten by its replacement.
            perMediumDebouncedJobs.remove(mediumId)
        }
    }

    /**
     * On success the value is recorded so rebuilt displays show it. On failure it is only logged:
     * the on-screen toggle is not reverted, and the next rebuild falls back to the last confirmed
     * or server value.
     */
    private fun executeToggle(mediumId: Int, isSubscribed: Boolean) {
        ApiPatchMarketingTopicMedium(
            object : ApiCallback<ApiNullParser> {
                override fun onSuccess(
                    serverCall: ServerCallBase<*>,
                    parsedResponse: ApiNullParser) {
                    confirmedSubscriptions[mediumId] = isSubscribed
                }

                override fun onFail(
                    serverCall: ServerCallBase<*>,
                    errorResponse: ServerResponse) {
                    Timber.e("Failed to update medium $mediumId to $isSubscribed: $errorResponse")
                }
            },
            mediumId,
            isSubscribed,
            "PROFILE_UPDATE").send()
    }

    /**
     * The when over MarketingMedium has no else branch, so each medium value must map to a channel
     * type.
     */
    private fun createChannelsDisplay(mediums: List<MarketingTopicMedium>): List<
        NotificationChannelDisplay> {
        return mediums.map {
            val type = when (it.medium) {
                MarketingMedium.SMS -> NotificationChannelType.SMS
                MarketingMedium.EMAIL -> NotificationChannelType.EMAIL
                MarketingMedium.PUSH -> NotificationChannelType.PUSH
            }

            NotificationChannelDisplay(
                mediumId = it.id,
                type = type,
                isOn = initialToggleValue(it),
                onToggle = { isSubscribed ->
                    // Push notifications are disabled on the device
                    if (it.medium == MarketingMedium.PUSH && !pushNotificationsAreEnabled) {
                        // Is this initial prompt from OFF to ON?
                        if (!it.isSubscribed) {
                            // The request is only sent when the loaded server value is off, judged
                            // from the topic data rather than from confirmedSubscriptions. Turning
                            // push off while device notifications are disabled sends nothing.
                            updateMediumSubscription(it.id, isSubscribed)
                        }

                        // Whenever device notifications are off, a tap on the push toggle always
                        // asks the UI to open the system notification settings.
                        viewModelScope.launch {
                            _event.emit(Event.OpenNotificationSettings)
                        }

                    } else {
                        // SMS, EMAIL, and PUSH with device notifications enabled are all synced
                        // directly through the debounce.
                        updateMediumSubscription(it.id, isSubscribed)
                    }
                }
            )
        }
    }

    /**
     * Reads the device setting once and stores it for initialToggleValue and the toggle callbacks.
     */
    private fun updatePushNotificationStatus() {
        pushNotificationsAreEnabled = notificationsManager.areNotificationsEnabled()
    }

    /**
     * If PUSH is requested by user and not enabled -> start as false
     * Otherwise use the value from the server
     *
     * @param medium a user's medium preference from the server
     */
    private fun initialToggleValue(medium: MarketingTopicMedium): Boolean {
        return if (medium.medium == MarketingMedium.PUSH && !pushNotificationsAreEnabled) {
            false
        } else {
            // A value the server accepted since the last load takes precedence over the value in
            // the loaded topic.
            confirmedSubscriptions[medium.id] ?: medium.isSubscribed
        }
    }

    /**
     * Any debounced toggles still waiting are cancelled here, so their changes are never sent to
     * the server.
     */
    override fun onCleared() {
        super.onCleared()
        alertsManager.removeListener(alertsListener)
        watchlistManager.removeListener(watchlistListener)
        perMediumDebouncedJobs.values.forEach { it.cancel() }
        perMediumDebouncedJobs.clear()
    }

    /**
     * WATCHLIST counts bookmarks at build time; RUSH and LOTTERY use the cached counts; other
     * types get no badge.
     */
    private fun createBadgeCount(type: MarketingTopicType): Int?{
        return when (type) {
            MarketingTopicType.WATCHLIST -> watchlistManager.bookmarks.count()
            MarketingTopicType.RUSH -> rushAlertCount
            MarketingTopicType.LOTTERY -> lotteryAlertCount
            else -> null
        }
    }

    /**
     * The listeners may fire before getData has loaded topics; refreshBadgeCounts ignores those
     * calls because the topic list is still empty.
     */
    init {
        alertsManager.addListener(alertsListener)
        watchlistManager.addListener(watchlistListener)
    }
}
