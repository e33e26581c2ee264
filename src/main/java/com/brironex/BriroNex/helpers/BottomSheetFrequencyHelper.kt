/*
 * Reads and writes the preference values that decide when bottom sheets appear: a stored
 * theatre-attendance frequency and the times sheets were last shown or viewed. The PDP watchlist
 * sheet's stored time uses 0 to mean never shown, and both the shown check and the cooldown read
 * it.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.extensions.daysBetween
import com.brironex.BriroNex.manager.PreferencesManager
import java.util.Calendar
import java.util.TimeZone

object BottomSheetFrequencyHelper {

    val theatreFrequency: String?
        get() {
            val pm = PreferencesManager.getInstance()
            return pm.getString(false, "theatre_attendance_frequency", null)
        }

    fun hasShownPdpWatchlistSheet(): Boolean =
        lastPdpWatchlistSheetShown() != 0L

    fun isPdpWatchlistCooldownElapsed(): Boolean {
        val lastShown = lastPdpWatchlistSheetShown()
        // A sheet that was never shown counts as past its cooldown, so the first showing is not
        // blocked.
        if (lastShown == 0L) return true
        val now = Calendar.getInstance().timeInMillis
        val timeZone = TimeZone.getDefault()
        // The daysBetween result must be strictly above 14, so a gap of exactly 14 days still
        // blocks the sheet.
        return daysBetween(lastShown, now, timeZone) > 14
    }

    fun markPdpWatchlistSheetShown() {
        PreferencesManager.getInstance().putLong("pdp_watchlist_sheet_last_shown", System.currentTimeMillis())
    }

    fun lastPdpWatchlistSheetShown(): Long =
        PreferencesManager.getInstance().getLong("pdp_watchlist_sheet_last_shown", 0L)

    /**
     * The caller passes the time, whereas markPdpWatchlistSheetShown stamps the current time
     * itself.
     */
    fun putTheatreFrequencySheetLastViewed(timeMillis: Long) {
        PreferencesManager.getInstance().putLong("theatre_frequency_sheet_last_viewed", timeMillis)
    }
}
