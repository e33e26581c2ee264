package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.extensions.daysBetween
import com.brironex.BriroNex.manager.PreferencesManager
import java.util.TimeZone

/**
 * Preferences for the Alert Hub push prompt: when it was last dismissed and whether the
 * notification permission has been requested. A dismissal suppresses the prompt for 30 days.
 */
object AlertHubPushPromptPreferences {

    private const val SUPPRESSION_DAYS = 30

    /**
     * These strings are the stored preference keys. Renaming one loses the values already saved
     * under it.
     */
    private const val KEY_DISMISSED_AT = "alert_hub_push_prompt_dismissed_at"
    private const val KEY_HAS_REQUESTED = "alert_hub_push_prompt_has_requested"

    /**
     * Records a dismissal at [now] (defaults to the current wall-clock millis).
     */
    fun markDismissedNow(now: Long = System.currentTimeMillis()) {
        PreferencesManager.getInstance().putLong(KEY_DISMISSED_AT, now)
    }

    /**
     * Whether the notification permission has ever been requested.
     */
    fun hasEverRequested(): Boolean =
        PreferencesManager.getInstance().getBoolean(KEY_HAS_REQUESTED, false)

    /**
     * Records that the notification permission has been requested.
     */
    fun markHasRequested() {
        PreferencesManager.getInstance().putBoolean(KEY_HAS_REQUESTED, true)
    }

    /**
     * Whether the prompt should be suppressed at [now]. Returns `false` when no dismissal has been
     * recorded (stored as `0L`) or when [now] is before the stored dismissal; otherwise `true` while
     * fewer than 30 days, counted in the default time zone, have passed since the dismissal.
     */
    fun isSuppressed(now: Long = System.currentTimeMillis()): Boolean {
        val dismissedAt = PreferencesManager.getInstance().getLong(KEY_DISMISSED_AT, 0L)
        // `0L` means "never dismissed", so a dismissal recorded at epoch millisecond 0 would also
        // read as none.
        if (dismissedAt == 0L) return false
        // A clock set earlier than the stored dismissal ends suppression rather than extending it.
        if (now < dismissedAt) return false
        val zone = TimeZone.getDefault()
        val days = dismissedAt.daysBetween(now, zone)
        // The bound is strict. At 29 days the prompt stays suppressed, and at 30 it can show
        // again.
        return days < SUPPRESSION_DAYS
    }
}
