/*
 * Links each countdown unit, from days down to seconds, to its label string resource, through an
 * exhaustive when.
 */
package com.brironex.ui.view.countdown

import androidx.annotation.StringRes
import com.brironex.BriroNex.R

enum class CountdownSectionType {
    DAY,
    HOUR,
    MINUTE,
    SECOND;

    val title: Int
        @StringRes get() = when (this) {
            DAY -> R.string.countdown_days
            HOUR -> R.string.countdown_hours
            MINUTE -> R.string.countdown_minutes
            SECOND -> R.string.countdown_seconds
        }
}
