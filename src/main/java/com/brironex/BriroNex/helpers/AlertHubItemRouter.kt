package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.EventAlert
import com.brironex.data.TransactionalMessage
import com.brironex.ui.compose.components.alerthub.AlertHubEvent

/**
 * Tap routing for Alert Hub items: maps a tapped item's unique key to an [AlertHubEvent]
 * destination.
 *
 * - Platform items route by entity ([EventAlert.entityType]): `show` → the show screen,
 *   `collection` → its collection screen, `unknown` → nothing.
 * - Iterable items route by `alertType` ([TransactionalMessage]): `transfer_accepted` → the
 *   past-orders screen; invites, transfer expiry, reclaims, cast changes and upcoming reminders →
 *   the current-orders screen; informational types (showscore, relist confirmations, manual blasts,
 *   generic) → [AlertHubEvent.OpenWebLink] over `ctaUrl`; `show_cancellation` → [AlertHubEvent.OpenMail].
 *
 * Items that can't be found or have no destination are logged and route nowhere.
 */
internal object AlertHubItemRouter {

    /**
     * Routes one tapped item by its key prefix. A key that is neither a platform nor an Iterable key
     * is logged and routes nowhere.
     */
    fun route(
        uniqueKey: String,
        platformAlerts: List<EventAlert>,
        iterableMessages: List<TransactionalMessage>,
    ): AlertHubEvent? = when {
        // The platform prefix is checked first, so a key that matched both prefixes would route as
        // a platform alert.
        AlertHubFeedBuilder.isPlatformKey(uniqueKey) ->
            routePlatformAlert(uniqueKey, platformAlerts)
        AlertHubFeedBuilder.isIterableKey(uniqueKey) ->
            routeIterableMessage(uniqueKey, iterableMessages)
        else -> {
            TTLogger.info("AlertHub item tap: unknown key prefix", mapOf("itemId" to uniqueKey))
            null
        }
    }

    /**
     * Routes a platform alert by its entity type: shows and collections open their screens when the
     * alert carries an entity id; anything else has no destination.
     */
    fun routePlatformAlert(uniqueKey: String, platformAlerts: List<EventAlert>): AlertHubEvent? {
        val item = findPlatformAlert(uniqueKey, platformAlerts)
        if (item == null) {
            TTLogger.info(
                "AlertHub platform alert not found for tap",
                mapOf("itemId" to uniqueKey),
            )
            return null
        }
        val event: AlertHubEvent? = when (item.entityType) {
            EventAlert.EntityType.SHOW ->
                item.entityId?.let { AlertHubEvent.NavigateToShow(it.toInt()) }
            EventAlert.EntityType.COLLECTION ->
                item.rawEntityId?.let { AlertHubEvent.NavigateToCollection(it) }
            // `UNKNOWN` also falls through to the "no destination" log, so every tap that goes
            // nowhere leaves a log entry.
            EventAlert.EntityType.UNKNOWN -> null
        }
        if (event == null) {
            TTLogger.info(
                "AlertHub platform alert tap had no destination",
                mapOf("itemId" to uniqueKey, "entityType" to item.entityType.rawValue),
            )
        }
        return event
    }

    /**
     * Routes an Iterable message by its `alertType`: ticket-flow alerts to past orders, show-state
     * alerts to current orders, informational alerts to the web link over `ctaUrl` (a blank `ctaUrl`
     * is logged and routes nowhere), and `show_cancellation` to mail.
     */
    fun routeIterableMessage(
        uniqueKey: String,
        iterableMessages: List<TransactionalMessage>,
    ): AlertHubEvent? {
        val id = AlertHubFeedBuilder.iterableIdFromKey(uniqueKey)
        // With duplicate message ids, the first match in list order wins.
        val item = iterableMessages.firstOrNull { it.iterableMessageId == id }
        if (item == null) {
            TTLogger.info(
                "AlertHub iterable message not found for tap",
                mapOf("itemId" to uniqueKey),
            )
            return null
        }
        // No `else`: the `when` is exhaustive over AlertType, so a new value fails to compile.
        return when (item.alertType) {
            TransactionalMessage.AlertType.SHOW_CANCELLATION -> AlertHubEvent.OpenMail
            TransactionalMessage.AlertType.TRANSFER_ACCEPTED -> AlertHubEvent.NavigateToPastOrders
            TransactionalMessage.AlertType.INVITE_PROMPT,
            TransactionalMessage.AlertType.INVITE_EXPIRED,
            TransactionalMessage.AlertType.INVITE_ACCEPTED,
            TransactionalMessage.AlertType.TRANSFER_EXPIRED,
            TransactionalMessage.AlertType.RELIST_RECLAIM,
            TransactionalMessage.AlertType.CAST_CHANGE,
            TransactionalMessage.AlertType.UPCOMING_SHOW -> AlertHubEvent.NavigateToCurrentOrders
            TransactionalMessage.AlertType.SHOWSCORE,
            TransactionalMessage.AlertType.RELIST_SUCCESS_RESOLD,
            TransactionalMessage.AlertType.RELIST_SUCCESS_RELIST,
            TransactionalMessage.AlertType.MANUAL_BLAST,
            TransactionalMessage.AlertType.GENERIC ->
                item.ctaUrl?.takeIf { it.isNotBlank() }?.let(AlertHubEvent::OpenWebLink) ?: run {
                    TTLogger.info(
                        "AlertHub iterable message has blank ctaUrl",
                        mapOf("itemId" to uniqueKey, "alertType" to item.alertType.rawValue),
                    )
                    null
                }
        }
    }

    fun findPlatformAlert(uniqueKey: String, platformAlerts: List<EventAlert>): EventAlert? {
        // A key whose platform id cannot be extracted returns null, and the caller logs that as
        // "not found".
        val id = AlertHubFeedBuilder.platformAlertIdFromKey(uniqueKey) ?: return null
        // With duplicate alert ids, the first match in list order wins.
        return platformAlerts.find { it.id == id }
    }
}
