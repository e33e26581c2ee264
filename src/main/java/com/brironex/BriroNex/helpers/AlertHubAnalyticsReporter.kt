/*
 * Turns an Alert Hub row key into a tracked analytics event. Each public method first classifies
 * the key with AlertHubFeedBuilder as either a platform alert or an iterable message. It then
 * finds the backing record in the lists the caller passes, derives product and collection ids, and
 * builds and tracks an event. The row's position comes from the list of the currently selected
 * tab. A key of neither kind, or with no matching record, tracks nothing, and no state is kept
 * between calls.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.analytics.AlertHubAnalyticsMessageType
import com.brironex.BriroNex.analytics.ImpressionTracker
import com.brironex.BriroNex.analytics.ImpressionTrackingParams
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.data.EventAlert
import com.brironex.data.TransactionalMessage
import com.brironex.ui.compose.components.alerthub.AlertHubRowDisplay
import com.brironex.ui.compose.components.alerthub.AlertHubScreenState
import com.brironex.ui.compose.components.alerthub.AlertHubTab

/**
 * Shared analytics plumbing for Alert Hub rows. Stateless — pass the current
 * population references at each call site rather than holding them as fields.
 */
internal object AlertHubAnalyticsReporter {

    /** Tracks an AlertHubClicked event for the row identified by [uniqueKey]. */
    fun trackClick(
        uniqueKey: String,
        populated: AlertHubScreenState.Populated,
        platformAlerts: List<EventAlert>,
        iterableMessages: List<TransactionalMessage>,
    ) {
        // The row's body becomes the event title, so a key missing from the active tab ends the
        // call before any record lookup.
        val clickedItem = activeTabItems(populated).firstOrNull { it.uniqueKey == uniqueKey } ?: return
        val messageType: String
        val productId: Int?
        val collectionId: String?

        when {
            // Platform keys are tested first, so a key that satisfies both predicates is treated
            // as a platform alert.
            AlertHubFeedBuilder.isPlatformKey(uniqueKey) -> {
                val alert = findPlatformAlert(uniqueKey, platformAlerts) ?: return
                // Platform alerts pass only their notification type and leave the message alert
                // type null; iterable messages do the reverse below.
                messageType = AlertHubAnalyticsMessageType.from(alert.notificationType, null)
                // At most one id is non-null: a show id for SHOW entities, or the raw entity id
                // for COLLECTION entities.
                val (show, collection) = alert.productAndCollectionIds()
                productId = show
                collectionId = collection
            }
            AlertHubFeedBuilder.isIterableKey(uniqueKey) -> {
                val message = findIterableMessage(uniqueKey, iterableMessages) ?: return
                messageType = AlertHubAnalyticsMessageType.from(null, message.alertType)
                productId = null
                collectionId = null
            }
            else -> return
        }

        SegmentAnalytics.Event.AlertHubClicked(
            messageType = messageType,
            tab = populated.selectedTab,
            productId = productId,
            collectionId = collectionId,
            index = indexInActiveTab(uniqueKey, populated),
            title = clickedItem.body,
        ).track()
    }

    /** Fires an ImpressionEvent for the row identified by [uniqueKey]. */
    fun fireImpression(
        uniqueKey: String,
        populated: AlertHubScreenState.Populated?,
        platformAlerts: List<EventAlert>,
        iterableMessages: List<TransactionalMessage>,
    ) {
        // Unlike trackClick, populated may be null here and no row lookup is made, so an
        // impression can fire for a row absent from the active tab.
        val productId: Int?
        val collectionId: String?
        val mediaTag: String?

        when {
            AlertHubFeedBuilder.isPlatformKey(uniqueKey) -> {
                val alert = findPlatformAlert(uniqueKey, platformAlerts) ?: return
                val (show, collection) = alert.productAndCollectionIds()
                productId = show
                collectionId = collection
                mediaTag = alert.imageUrl
            }
            // This branch only requires that the message exists; it carries no ids and no media
            // tag.
            AlertHubFeedBuilder.isIterableKey(uniqueKey) && findIterableMessage(uniqueKey, iterableMessages) != null -> {
                productId = null
                collectionId = null
                mediaTag = null
            }
            else -> return
        }

        // The same index fills both the params position and the event index.
        val index = indexInActiveTab(uniqueKey, populated)
        ImpressionTracker.Event.ImpressionEvent(
            ImpressionTrackingParams(
                productId = productId,
                collectionId = collectionId,
                referrer = SegmentAnalytics.Referrer.AlertHub,
                mediaUnit = SegmentAnalytics.MediaUnit.AlertHub,
                mediaUnitPosition = null,
                mediaTag = mediaTag,
                position = index,
            ),
            index = index,
        ).track()
    }

    private fun activeTabItems(populated: AlertHubScreenState.Populated): List<AlertHubRowDisplay> =
        when (populated.selectedTab) {
            AlertHubTab.ForYou -> populated.forYouItems
            AlertHubTab.Discover -> populated.discoverItems
        }

    /**
     * Falls back to 0 when populated is null or the key is not found, which is also the first
     * row's index. For example, an unknown key in a three-row tab reports 0.
     */
    private fun indexInActiveTab(uniqueKey: String, populated: AlertHubScreenState.Populated?): Int {
        if (populated == null) return 0
        val index = activeTabItems(populated).indexOfFirst { it.uniqueKey == uniqueKey }
        return if (index >= 0) index else 0
    }

    /**
     * A key that yields no platform alert id gives null, so the caller returns without tracking.
     */
    private fun findPlatformAlert(uniqueKey: String, platformAlerts: List<EventAlert>): EventAlert? =
        AlertHubFeedBuilder.platformAlertIdFromKey(uniqueKey)?.let { targetId ->
            platformAlerts.firstOrNull { it.id == targetId }
        }

    /**
     * The extracted id is compared as returned, so a key yielding no id matches only a message
     * whose id is equal to it.
     */
    private fun findIterableMessage(uniqueKey: String, iterableMessages: List<TransactionalMessage>): TransactionalMessage? {
        val targetId = AlertHubFeedBuilder.iterableIdFromKey(uniqueKey)
        return iterableMessages.firstOrNull { it.iterableMessageId == targetId }
    }
}
