package com.brironex.BriroNex.repositories

import com.brironex.data.TransactionalMessage
import java.util.Calendar
import kotlinx.coroutines.flow.StateFlow

/**
 * Persistent store for alert hub messages, read state and home-bell prompt flags. It exposes
 * observable state as StateFlows.
 */
interface AlertHubStorage {
    val messages: StateFlow<List<TransactionalMessage>>

    /** Master unread predicate: unread saved messages OR unread event alerts. */
    val hasUnreadForYou: StateFlow<Boolean>

    /** Item ids marked as read. */
    val readItemIds: StateFlow<Set<String>>

    /** Home-bell dot and pill gating, recomputed on mutation and init. */
    val homeBellPromptState: StateFlow<HomeBellPromptState>

    /**
     * These flags persist across sessions and are set only through their mark or dismiss methods.
     */
    val hasOpenedHub: Boolean
    val hasDismissedEncouragementDot: Boolean
    val hasDismissedNewPill: Boolean

    fun save(message: TransactionalMessage)
    fun saveAll(messages: Iterable<TransactionalMessage>)

    /** Adds ids to the read set without touching `markSeenItemsAsRead`. */
    fun addReadItemIds(ids: Collection<String>)

    /** Marks current messages and event alerts as read. */
    fun markSeenItemsAsRead()

    /** Records that the hub has been opened. */
    fun markHubOpened()

    /** Permanently dismisses the encouragement dot. */
    fun dismissEncouragementDot()

    /** Permanently dismisses the "NEW" pill. */
    fun dismissNewPill()

    /** Event-alert ids stored per location id. */
    fun getEventAlertIds(locationId: Int): Set<Int>
    /**
     * Replaces the whole stored set for that location.
     */
    fun setEventAlertIds(locationId: Int, ids: Set<Int>)

    /** Sets whether event alerts have unread updates. */
    fun setHasUnreadForYouEventAlerts(hasUnread: Boolean)

    /** Clears all stored hub state. */
    fun removeAll()

    companion object {
        @Volatile
        private var instance: AlertHubStorage? = null

        fun getInstance(): AlertHubStorage = instance ?: synchronized(this) { instance ?: AlertHubStorageImpl().also { instance = it } }
    }
}

/**
 * Calendars are flattened to epoch millis and alertType to its raw value, so the record serializes
 * as plain data.
 */
fun TransactionalMessage.toPersisted(): PersistedMessage = PersistedMessage(
    iterableMessageId,
    campaignId,
    title,
    body,
    imageUrl,
    ctaUrl,
    alertType.rawValue,
    rewardsTierId,
    createdAt.timeInMillis,
    expiresAt?.timeInMillis,
)

/**
 * Inverse of toPersisted. Each timestamp becomes a new Calendar, and a null expiresAtMs stays
 * null.
 */
fun PersistedMessage.toMessage(): TransactionalMessage = TransactionalMessage(
    iterableMessageId,
    campaignId,
    title,
    body,
    imageUrl,
    ctaUrl,
    TransactionalMessage.AlertType.parse(alertType),
    rewardsTierId,
    Calendar.getInstance().apply { timeInMillis = createdAtMs },
    expiresAtMs?.let { ms -> Calendar.getInstance().apply { timeInMillis = ms } },
)
