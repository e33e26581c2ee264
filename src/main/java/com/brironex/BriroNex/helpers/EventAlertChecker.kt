package com.brironex.BriroNex.helpers

/**
 * Refreshes event alerts for a location on app foreground, login and location change.
 * When a fetched "for you" alert with a displayable image is not among the stored
 * alert ids of the current location, `hasUnreadForYouEventAlerts` is set in
 * [com.brironex.BriroNex.repositories.AlertHubStorage].
 */
interface EventAlertChecker {
    fun checkOnForeground(locationId: Int? = null)

    companion object {
        @Volatile
        private var instance: EventAlertChecker? = null

        fun getInstance(): EventAlertChecker = instance ?: synchronized(this) { instance ?: EventAlertCheckerImpl().also { instance = it } }
    }
}
