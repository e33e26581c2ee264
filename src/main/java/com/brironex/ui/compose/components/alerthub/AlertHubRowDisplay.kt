/*
 * Models an Alert Hub list row as one of two data classes sharing key, text, time, reason and
 * unread fields; renderers read those through the interface and branch on subtype for the rest.
 */
package com.brironex.ui.compose.components.alerthub

import com.brironex.BriroNex.helpers.ForYouReason

/** Shared row fields for Alert Hub list rendering. */
sealed interface AlertHubRowDisplay {
    val uniqueKey: String
    val body: String
    val timestampText: String
    val reason: ForYouReason?
    val isUnread: Boolean

    /**
     * Unlike the message row, this one carries an image URL and an optional badge.
     */
    data class PlatformAlertRow(
        override val uniqueKey: String,
        override val body: String,
        override val timestampText: String,
        override val reason: ForYouReason?,
        val isExpired: Boolean,
        override val isUnread: Boolean,
        val imageUrl: String,
        val badge: AlertHubBadgeType?,
    ) : AlertHubRowDisplay

    data class IterableMessageRow(
        override val uniqueKey: String,
        override val body: String,
        override val timestampText: String,
        override val reason: ForYouReason?,
        val isExpired: Boolean,
        override val isUnread: Boolean,
        val fallbackIcon: AlertHubAlertIcon,
    ) : AlertHubRowDisplay
}
