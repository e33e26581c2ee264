package com.brironex.BriroNex.helpers

import com.brironex.data.EventAlert
import com.brironex.data.TransactionalMessage
import com.brironex.ui.compose.components.alerthub.AlertHubAlertIcon
import com.brironex.ui.compose.components.alerthub.AlertHubBadgeType
import com.brironex.ui.compose.components.alerthub.AlertHubRowDisplay
import java.util.Calendar

/**
 * Pure mapper from raw [EventAlert] + [TransactionalMessage] lists to the display rows rendered
 * by the Alert Hub UI. No side effects.
 *
 * Each platform alert is routed via [AlertHubTabResolver] to a tab ([AlertHubTabAssignment]);
 * excluded alerts don't appear anywhere. Iterable transactional messages are deduplicated by
 * content and always go to the For You tab.
 */
object AlertHubFeedBuilder {

    data class SplitFeed(
        val forYouRows: List<AlertHubRowDisplay>,
        val discoverRows: List<AlertHubRowDisplay>,
    )

    // A platform alert row is only emitted when its imageUrl is non-empty.
    fun hasDisplayableImage(alert: EventAlert): Boolean = !alert.imageUrl.isNullOrEmpty()

    fun build(
        platformAlerts: List<EventAlert>,
        iterableMessages: List<TransactionalMessage>,
        params: AlertHubResolverParams,
        readItemIds: Set<String> = emptySet(),
        locationId: Int? = null,
        now: Calendar = Calendar.getInstance(),
    ): SplitFeed {
        // Pair every row with its sort timestamp. Platform alerts go to exactly one tab based on
        // `AlertHubTabResolver.resolve`; `Excluded` drops them silently.
        val forYou = mutableListOf<Pair<Long, AlertHubRowDisplay>>()
        val discover = mutableListOf<Pair<Long, AlertHubRowDisplay>>()

        /**
         * Imageless alerts are dropped before tab resolution, so the resolver never sees them.
         */
        for (alert in platformAlerts.filter(::hasDisplayableImage)) {
            when (val tab = AlertHubTabResolver.resolve(alert, params)) {
                AlertHubTabAssignment.Excluded -> continue
                is AlertHubTabAssignment.ForYou -> {
                    forYou.add(alert.dateCreated.timeInMillis to alert.toRow(now, readItemIds, locationId, reason = tab.reason))
                }
                // Only For You rows carry a reason. Discover rows always get null.
                AlertHubTabAssignment.Discover -> {
                    discover.add(alert.dateCreated.timeInMillis to alert.toRow(now, readItemIds, locationId, reason = null))
                }
            }
        }

        // Iterable messages are deduplicated by content and always land in the For You tab.
        for (message in deduplicatedByContent(iterableMessages)) {
            forYou.add(message.createdAt.timeInMillis to message.toRow(now, readItemIds))
        }

        /**
         * The stable sort keeps insertion order on equal timestamps, so platform alerts come
         * before Iterable messages created in the same millisecond.
         */
        val forYouRows = forYou.sortedByDescending { it.first }.map { it.second }

        val discoverRows = discover.sortedByDescending { it.first }.map { it.second }

        return SplitFeed(forYouRows = forYouRows, discoverRows = discoverRows)
    }

    /**
     * Unique-key convention:
     *
     * - **Platform alert** without a location: `platform-{alertId}`.
     * - **Platform alert** with a location: `platform-{locationId}-{alertId}`.
     * - **Iterable transactional**: `iterable-{iterableMessageId}`.
     */
    fun platformUniqueKey(locationId: Int?, alertId: Int): String {
        // With a location, the same alert id gets a separate key per location, so its read state
        // is tracked per location. A key built with one locationId never matches a read entry
        // saved under another.
        if (locationId == null) return "platform-$alertId"
        return "platform-$locationId-$alertId"
    }

    fun iterableUniqueKey(iterableMessageId: String): String =
        "iterable-$iterableMessageId"

    fun isPlatformKey(uniqueKey: String): Boolean = uniqueKey.startsWith("platform-")

    fun isIterableKey(uniqueKey: String): Boolean = uniqueKey.startsWith("iterable-")

    /**
     * Extracts the `EventAlert.id` from a platform card's `uniqueKey`. Handles both key shapes:
     *  - `platform-{alertId}`              → `alertId`
     *  - `platform-{locationId}-{alertId}` → `alertId`
     *
     * Technique: strip the `platform-` prefix and take the segment after the last `-`.
     */
    fun platformAlertIdFromKey(uniqueKey: String): Int? {
        val tail = uniqueKey.removePrefix("platform-")
        // substringAfterLast falls back to the whole tail when there is no '-'. "platform-42"
        // gives tail "42", so 42. "platform-7-42" gives tail "7-42", so 42. A non-numeric tail
        // gives null.
        return tail.substringAfterLast('-', tail).toIntOrNull()
    }

    /** Extracts the Iterable message id (the wire form) from an iterable card's `uniqueKey`. */
    fun iterableIdFromKey(uniqueKey: String): String {
        return uniqueKey.removePrefix("iterable-")
    }

    private fun EventAlert.toRow(
        now: Calendar,
        readItemIds: Set<String>,
        locationId: Int?,
        reason: ForYouReason?,
    ): AlertHubRowDisplay.PlatformAlertRow {
        val key = platformUniqueKey(locationId, id)
        return AlertHubRowDisplay.PlatformAlertRow(
            uniqueKey = key,
            body = message,
            timestampText = relativeTimeText(dateCreated, now),
            reason = reason,
            isExpired = isExpired,
            isUnread = key !in readItemIds,
            imageUrl = imageUrl ?: "",
            badge = notificationType.toBadgeType(),
        )
    }

    private fun TransactionalMessage.toRow(now: Calendar, readItemIds: Set<String>): AlertHubRowDisplay.IterableMessageRow {
        val key = iterableUniqueKey(iterableMessageId)
        return AlertHubRowDisplay.IterableMessageRow(
            uniqueKey = key,
            body = body,
            timestampText = relativeTimeText(createdAt, now),
            reason = null,
            isExpired = isExpired(now),
            isUnread = key !in readItemIds,
            fallbackIcon = alertType.toAlertIcon(),
        )
    }

    /**
     * This exhaustive when fails to compile when a new NotificationType is added, which forces a
     * badge decision for it.
     */
    private fun EventAlert.NotificationType.toBadgeType(): AlertHubBadgeType? = when (this) {
        EventAlert.NotificationType.PRICE_DROP -> AlertHubBadgeType.PriceDrop
        EventAlert.NotificationType.CLOSING_SOON -> AlertHubBadgeType.ClosingSoon
        EventAlert.NotificationType.CAST_UPDATE -> AlertHubBadgeType.CastUpdate
        EventAlert.NotificationType.ACCESS_PROGRAM -> AlertHubBadgeType.AccessProgram
        EventAlert.NotificationType.PROMOTION -> AlertHubBadgeType.Promotion
        EventAlert.NotificationType.BREAKING_NEWS,
        EventAlert.NotificationType.SHOW_ADDED_TO_COLLECTION,
        EventAlert.NotificationType.UNKNOWN -> null
    }

    private fun TransactionalMessage.AlertType.toAlertIcon(): AlertHubAlertIcon = when (this) {
        TransactionalMessage.AlertType.INVITE_PROMPT,
        TransactionalMessage.AlertType.INVITE_EXPIRED,
        TransactionalMessage.AlertType.INVITE_ACCEPTED -> AlertHubAlertIcon.Invite
        TransactionalMessage.AlertType.TRANSFER_ACCEPTED,
        TransactionalMessage.AlertType.TRANSFER_EXPIRED -> AlertHubAlertIcon.Transfer
        TransactionalMessage.AlertType.RELIST_SUCCESS_RESOLD,
        TransactionalMessage.AlertType.RELIST_RECLAIM,
        TransactionalMessage.AlertType.RELIST_SUCCESS_RELIST -> AlertHubAlertIcon.Relist
        TransactionalMessage.AlertType.SHOWSCORE -> AlertHubAlertIcon.Showscore
        TransactionalMessage.AlertType.SHOW_CANCELLATION,
        TransactionalMessage.AlertType.CAST_CHANGE,
        TransactionalMessage.AlertType.UPCOMING_SHOW -> AlertHubAlertIcon.ShowUpdate
        TransactionalMessage.AlertType.MANUAL_BLAST -> AlertHubAlertIcon.ManualBlast
        TransactionalMessage.AlertType.GENERIC -> AlertHubAlertIcon.Bell
    }

    /**
     * Collapses messages with the same (title, body, type) into one row. Newest copy wins.
     */
    private fun deduplicatedByContent(messages: List<TransactionalMessage>): List<TransactionalMessage> {
        // An empty input is returned as is, with no sort or allocation.
        if (messages.isEmpty()) return messages
        val seen = HashSet<String>(messages.size)
        // Sort newest-first so the first copy kept for each content key is the newest.
        val sorted = messages.sortedByDescending { it.createdAt.timeInMillis }
        val out = ArrayList<TransactionalMessage>(messages.size)
        for (msg in sorted) {
            // The NUL separator keeps ("ab","c") and ("a","bc") as different keys, since ordinary
            // text has no NUL.
            val hash = listOf(msg.title, msg.body, msg.alertType.rawValue).joinToString("\u0000")
            if (seen.add(hash)) out.add(msg)
        }
        return out
    }

    /**
     * Formats the elapsed time as "Just now", minutes, hours or days (1m/4h/3d buckets).
     */
    private fun relativeTimeText(then: Calendar, now: Calendar): String {
        // Clamped so timestamps in the future show "Just now". For example, 90 minutes gives "1h"
        // and 25 hours gives "1d". The values are floored, never rounded.
        val diffMs = maxOf(0L, now.timeInMillis - then.timeInMillis)
        val minutes = diffMs / 60_000L
        val hours = diffMs / 3_600_000L
        val days = diffMs / 86_400_000L
        return when {
            minutes < 1L -> "Just now"
            minutes < 60L -> "${minutes}m"
            hours < 24L -> "${hours}h"
            else -> "${days}d"
        }
    }
}
