/*
 * Keeps the alert hub's messages, read markers and home-bell prompt flags in memory as StateFlows
 * and mirrors each into PreferencesManager, loading and pruning them on construction. Most
 * mutators take stateLock, update the in-memory flow, write the matching preference key, then
 * recompute derived state. recomputeUnreadPredicate feeds hasUnreadForYou and always ends by
 * calling recomputeHomeBellPromptState, which combines the hub-opened and dismissal flags with
 * that unread value. A login listener refreshes prompt state on login and wipes hub state through
 * removeAll otherwise.
 */
package com.brironex.BriroNex.repositories

import com.google.gson.reflect.TypeToken
import com.brironex.BriroNex.extensions.daysBetween
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.data.TransactionalMessage
import java.lang.reflect.Type
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AlertHubStorageImpl(
    private val prefs: PreferencesManager = PreferencesManager.getInstance(),
    private val userManager: UserManager = UserManager.getInstance(),
) : AlertHubStorage {

    private val _messages = MutableStateFlow<List<TransactionalMessage>>(emptyList())
    override val messages: StateFlow<List<TransactionalMessage>> = _messages.asStateFlow()

    private val _hasUnreadForYou = MutableStateFlow(false)
    override val hasUnreadForYou: StateFlow<Boolean> = _hasUnreadForYou.asStateFlow()

    /**
     * Epoch millis of the last markSeenItemsAsRead call; null means nothing has been read yet, so
     * every stored message counts as unread.
     */
    @Volatile private var lastReadDate: Long? = null
    /**
     * Guards each read-modify-write of the flows, lastReadDate, knownLocationIds and their
     * preference keys so concurrent callers cannot drop each other's changes.
     */
    private val stateLock = Any()

    // Per-item read IDs, persisted as a string set.
    private val _readItemIds = MutableStateFlow<Set<String>>(emptySet())
    override val readItemIds: StateFlow<Set<String>> = _readItemIds.asStateFlow()

    private val _homeBellPromptState = MutableStateFlow(HomeBellPromptState.empty)
    override val homeBellPromptState: StateFlow<HomeBellPromptState> = _homeBellPromptState.asStateFlow()

    /**
     * Location ids that have a per-location event-alert key; those keys are built from the id, so
     * removeAll can only delete the ones recorded here.
     */
    @Volatile private var knownLocationIds: Set<Int> = emptySet()

    // Kept as a field so the listener stays referenced for the lifetime of this storage.
    private val userListener = object : SimpleUserListener() {
        // A true login only refreshes the prompt state; a false value is treated as logout and
        // wipes all hub state.
        override fun onUserLogin(login: Boolean) {
            if (login) recomputeHomeBellPromptState()
            else removeAll()
        }
    }

    init {
        // Must run before both recompute steps, which read the loaded messages and lastReadDate.
        loadFromPrefs()
        recomputeUnreadPredicate()
        recomputeHomeBellPromptState()

        userManager.addListener(userListener)
    }

    override val hasOpenedHub: Boolean get() = prefs.getBoolean(Key.HAS_OPENED_HUB, false)
    override val hasDismissedEncouragementDot: Boolean get() = prefs.getBoolean(Key.DISMISSED_ENCOURAGEMENT_DOT, false)
    override val hasDismissedNewPill: Boolean get() = prefs.getBoolean(Key.DISMISSED_NEW_PILL, false)
    /**
     * Read from prefs on every access, so it reflects the latest write by
     * setHasUnreadForYouEventAlerts, markSeenItemsAsRead or removeAll.
     */
    val hasUnreadForYouEventAlerts: Boolean get() = prefs.getBoolean(Key.HAS_UNREAD_FOR_YOU_EVENT_ALERTS, false)

    override fun save(message: TransactionalMessage) = saveAll(listOf(message))

    /**
     * Merges by iterableMessageId with incoming copies winning: stored [A(old), B] plus incoming
     * [A(new)] gives [A(new), B], then pruned and sorted newest first. Empty input returns before
     * locking or persisting.
     */
    override fun saveAll(messages: Iterable<TransactionalMessage>) {
        val incomingList = messages.toList()
        if (incomingList.isEmpty()) return
        synchronized(stateLock) {
            val incomingIds = incomingList.mapTo(HashSet(incomingList.size)) { it.iterableMessageId }
            val deduped = _messages.value.filterNot { it.iterableMessageId in incomingIds }
            val merged = prunedToMaxAgeWindow(deduped + incomingList)
            _messages.value = merged
            persistMessages(merged)
            recomputeUnreadPredicate()
        }
    }

    /**
     * Returns without writing when every id is already present, detected by the set size not
     * growing. Does not recompute hasUnreadForYou, which depends only on lastReadDate and the
     * event-alert flag.
     */
    override fun addReadItemIds(ids: Collection<String>) {
        if (ids.isEmpty()) return
        synchronized(stateLock) {
            val current = _readItemIds.value
            val merged = current + ids
            if (merged.size == current.size) return
            _readItemIds.value = merged
            prefs.putStringSet(Key.READ_ITEM_IDS, HashSet(merged))
        }
    }

    override fun markSeenItemsAsRead() {
        synchronized(stateLock) {
            // Any message created at or before this instant stops counting as unread; a later save
            // with a newer createdAt turns the predicate back on.
            lastReadDate = System.currentTimeMillis()
            prefs.putLong(Key.LAST_READ_DATE, lastReadDate ?: 0L)
            prefs.putBoolean(Key.HAS_UNREAD_FOR_YOU_EVENT_ALERTS, false)
            recomputeUnreadPredicate()
        }
    }

    override fun markHubOpened() {
        // The check lets repeat calls skip the write and recompute; this method and the two
        // dismiss methods run outside stateLock.
        if (hasOpenedHub) return
        prefs.putBoolean(Key.HAS_OPENED_HUB, true)
        recomputeHomeBellPromptState()
    }

    override fun dismissEncouragementDot() {
        if (hasDismissedEncouragementDot) return
        prefs.putBoolean(Key.DISMISSED_ENCOURAGEMENT_DOT, true)
        recomputeHomeBellPromptState()
    }

    override fun dismissNewPill() {
        if (hasDismissedNewPill) return
        prefs.putBoolean(Key.DISMISSED_NEW_PILL, true)
        recomputeHomeBellPromptState()
    }

    /**
     * Unlocked read; a location never set yields an empty set.
     */
    override fun getEventAlertIds(locationId: Int): Set<Int> {
        val key = eventAlertIdsKey(locationId)
        val ids = prefs.getObject<List<Int>>(key, INT_LIST_TYPE, emptyList())
        return ids.toSet()
    }

    override fun setEventAlertIds(locationId: Int, ids: Set<Int>) {
        synchronized(stateLock) {
            val key = eventAlertIdsKey(locationId)
            prefs.putObject(key, ids.toList())
            // Records the location once so clearEventAlertIdsLocked can find its key later.
            if (locationId !in knownLocationIds) {
                knownLocationIds = knownLocationIds + locationId
                prefs.putObject(Key.KNOWN_LOCATION_IDS, knownLocationIds.toList())
            }
        }
    }

    override fun setHasUnreadForYouEventAlerts(hasUnread: Boolean) {
        synchronized(stateLock) {
            // Skips the write and recompute when the stored flag already matches.
            if (hasUnreadForYouEventAlerts == hasUnread) return
            prefs.putBoolean(Key.HAS_UNREAD_FOR_YOU_EVENT_ALERTS, hasUnread)
            recomputeUnreadPredicate()
        }
    }

    /** Logout cleanup: clears all stored hub state. */
    override fun removeAll() = synchronized(stateLock) {
        // HAS_OPENED_HUB and NEW_PILL_FIRST_SHOWN_DATE are not removed, so after logout the
        // encouragement dot stays hidden once the hub was opened and the NEW window keeps its
        // original start.
        _messages.value = emptyList()
        lastReadDate = null
        _readItemIds.value = emptySet()
        prefs.remove(false, Key.MESSAGES)
        prefs.remove(false, Key.LAST_READ_DATE)
        prefs.remove(false, Key.READ_ITEM_IDS)
        prefs.remove(false, Key.HAS_UNREAD_FOR_YOU_EVENT_ALERTS)
        prefs.remove(false, Key.DISMISSED_ENCOURAGEMENT_DOT)
        prefs.remove(false, Key.DISMISSED_NEW_PILL)
        clearEventAlertIdsLocked()
        // With messages empty and the event flag removed, hasUnreadForYou becomes false and prompt
        // state is republished with the dismissals reset.
        recomputeUnreadPredicate()
    }

    /**
     * Callers must already hold stateLock; removeAll is its only caller.
     */
    private fun clearEventAlertIdsLocked() {
        for (id in knownLocationIds) {
            prefs.remove(false, eventAlertIdsKey(id))
        }
        knownLocationIds = emptySet()
        prefs.remove(false, Key.KNOWN_LOCATION_IDS)
    }

    private fun loadFromPrefs() {
        val persisted = prefs.getObject<List<PersistedMessage>>(Key.MESSAGES, PERSISTED_LIST_TYPE, emptyList())
        val stored = persisted.mapTo(ArrayList(persisted.size)) { it.toMessage() }
        val pruned = prunedToMaxAgeWindow(stored)
        _messages.value = pruned
        // Rewrites storage only when pruning dropped expired messages, avoiding a write on every
        // start.
        if (pruned.size != stored.size) persistMessages(pruned)

        val storedLastRead = prefs.getLong(Key.LAST_READ_DATE, 0L)
        // A stored 0, the default, maps back to null, meaning never read.
        lastReadDate = storedLastRead.takeIf { it > 0L }

        // getStringSet may return null, so it falls back to an empty set.
        _readItemIds.value = (prefs.getStringSet(Key.READ_ITEM_IDS, emptySet()) ?: emptySet()).toSet()
        knownLocationIds = prefs.getObject(Key.KNOWN_LOCATION_IDS, INT_LIST_TYPE, emptyList<Int>()).toSet()
    }

    private fun persistMessages(messages: List<TransactionalMessage>) {
        prefs.putObject(Key.MESSAGES, messages.map { it.toPersisted() })
    }

    private fun prunedToMaxAgeWindow(messages: List<TransactionalMessage>): List<TransactionalMessage> {
        // The cutoff is inclusive: a message created exactly MAX_MESSAGE_AGE_MS ago is kept.
        val cutoff = System.currentTimeMillis() - MAX_MESSAGE_AGE_MS
        return messages
            .filter { it.createdAt.timeInMillis >= cutoff }
            .sortedByDescending { it.createdAt.timeInMillis }
    }

    // Unread if any message is newer than the last read date, or event alerts have unread updates.
    private fun recomputeUnreadPredicate() {
        // The volatile is read once so every message is compared against the same value. Example:
        // lastRead 1_000 with messages at 900 and 1_500 gives true because 1_500 > 1_000; a
        // message at exactly 1_000 counts as read.
        val lastRead = lastReadDate
        val hasUnreadMessages = _messages.value.any { lastRead == null || it.createdAt.timeInMillis > lastRead }
        _hasUnreadForYou.value = hasUnreadMessages || hasUnreadForYouEventAlerts
        recomputeHomeBellPromptState()
    }

    private fun recomputeHomeBellPromptState() {
        // The encouragement dot shows only while the hub is unopened, the dot undismissed and
        // nothing is unread.
        _homeBellPromptState.value = HomeBellPromptState(
            showEncouragementDot = !hasOpenedHub && !hasDismissedEncouragementDot && !_hasUnreadForYou.value,
            showNewCallout = shouldShowNewCallout(),
        )
    }

    // The "NEW" callout shows for a limited number of days after it was first shown.
    private fun shouldShowNewCallout(): Boolean {
        // Opening the hub hides the callout just as dismissing it does.
        if (hasDismissedNewPill || hasOpenedHub) return false
        val firstShown = prefs.getLong(Key.NEW_PILL_FIRST_SHOWN_DATE, 0L)
        // The first evaluation, normally during init, stamps the window start and shows the
        // callout, so this check writes a preference whenever no date is stored.
        if (firstShown == 0L) {
            prefs.putLong(Key.NEW_PILL_FIRST_SHOWN_DATE, System.currentTimeMillis())
            return true
        }
        // Shows while fewer than NEW_PILL_WINDOW_DAYS (90) days have passed since the stamp, as
        // counted by daysBetween.
        return firstShown.daysBetween(System.currentTimeMillis()) < NEW_PILL_WINDOW_DAYS
    }

    private companion object {
        const val NEW_PILL_WINDOW_DAYS = 90

        // 30 days
        const val MAX_MESSAGE_AGE_MS = 2_592_000_000L

        /**
         * Gson needs the full generic Type to deserialize List<Int> and List<PersistedMessage>,
         * since erasure drops element types from a class literal.
         */
        val INT_LIST_TYPE: Type = object : TypeToken<List<Int>>() {}.type
        val PERSISTED_LIST_TYPE: Type = object : TypeToken<List<PersistedMessage>>() {}.type

        /**
         * Location 42 maps to "alert_hub_event_alert_ids_42".
         */
        fun eventAlertIdsKey(locationId: Int): String = "${Key.EVENT_ALERT_IDS_PREFIX}$locationId"

        object Key {
            const val MESSAGES = "alert_hub_messages"
            const val LAST_READ_DATE = "alert_hub_last_read_date"
            const val READ_ITEM_IDS = "alert_hub_read_item_ids"
            const val HAS_OPENED_HUB = "alert_hub_has_opened_hub"
            const val DISMISSED_ENCOURAGEMENT_DOT = "alert_hub_dismissed_encouragement_dot"
            const val DISMISSED_NEW_PILL = "alert_hub_dismissed_new_pill"
            const val NEW_PILL_FIRST_SHOWN_DATE = "alert_hub_new_pill_first_shown_date"
            const val HAS_UNREAD_FOR_YOU_EVENT_ALERTS = "alert_hub_has_unread_for_you_event_alerts"
            const val EVENT_ALERT_IDS_PREFIX = "alert_hub_event_alert_ids_"
            const val KNOWN_LOCATION_IDS = "alert_hub_known_location_ids"
        }
    }
}
