/*
 * Builds AlertHubRowDisplay values for demo fixtures, one factory per row subtype, each with
 * isExpired false; IterableMessageRow rows also get no reason.
 */
package com.brironex.ui.compose.components.alerthub

import com.brironex.BriroNex.helpers.AlertHubFeedBuilder
import com.brironex.BriroNex.helpers.ForYouReason

/** Builds display rows for the demo fixtures; the row displays have no pinned state. */
object MockAlertHubRow {
    /**
     * uniqueKey comes from AlertHubFeedBuilder.iterableUniqueKey, so a fixture key matches what
     * that builder gives the same id.
     */
    fun iterable(
        id: String,
        richText: String,
        relativeTime: String,
        alertIcon: AlertHubAlertIcon,
        @Suppress("UNUSED_PARAMETER") isPinned: Boolean = false,
        isUnread: Boolean = false,
    ): AlertHubRowDisplay = AlertHubRowDisplay.IterableMessageRow(
        uniqueKey = AlertHubFeedBuilder.iterableUniqueKey(id),
        body = richText,
        timestampText = relativeTime,
        reason = null,
        isExpired = false,
        isUnread = isUnread,
        fallbackIcon = alertIcon,
    )

    /**
     * Platform keys are built inline as "platform-" plus the id, e.g. id 7 gives "platform-7". The
     * badge and reason pass through as given.
     */
    fun platform(
        id: String,
        richText: String,
        relativeTime: String,
        posterImageUrl: String,
        badgeType: AlertHubBadgeType? = null,
        reasonLabel: ForYouReason? = null,
        @Suppress("UNUSED_PARAMETER") isPinned: Boolean = false,
        isUnread: Boolean = false,
    ): AlertHubRowDisplay = AlertHubRowDisplay.PlatformAlertRow(
        uniqueKey = "platform-$id",
        body = richText,
        timestampText = relativeTime,
        reason = reasonLabel,
        isExpired = false,
        isUnread = isUnread,
        imageUrl = posterImageUrl,
        badge = badgeType,
    )
}
