package com.brironex.ui.compose.components

import kotlinx.coroutines.flow.StateFlow

/** What an alert sheet manages: the watchlist, Rush alerts or Lottery alerts. */
enum class AlertSheetStyle(val title: String) { BOOKMARKS("Watchlist"), RUSH("Rush alerts"), LOTTERY("Lottery alerts") }

/** A row's control: a switch, or a bookmark icon. */
enum class AlertToggleStyle { TOGGLE, BOOKMARK }

/** One show (or, with a collectionId, one collection) in an alert sheet. */
data class AlertToggleViewDisplay(
    val imageUrl: String?,
    val showName: String,
    val locationName: String?,
    val style: AlertToggleStyle,
    val isOn: Boolean,
    val showId: Int,
    val alertId: Int? = null,
    val collectionId: String? = null,
)

/** What AlertSheet reads from its view model. */
interface AlertSheetViewModel {
    val style: AlertSheetStyle
    val isLoading: StateFlow<Boolean>
    val activeAlertDisplays: List<AlertToggleViewDisplay>
    val availableShowDisplays: List<AlertToggleViewDisplay>
    val locationName: String

    /** The header over the shows that can still be turned on. */
    val sectionTitle: String
        get() = when (style) {
            AlertSheetStyle.BOOKMARKS -> "Suggested shows"
            AlertSheetStyle.RUSH -> "Shows with Rush tickets"
            AlertSheetStyle.LOTTERY -> "Shows with a Lottery"
        }

    fun updateStatusForShow(withId: Int, collectionId: String?, isOn: Boolean)
}

data class EmptyWatchlistDisplay(
    val title: String = "Your watchlist is empty",
    val body: String = "Tap the bookmark on a show to save it here and hear about its tickets.",
)
