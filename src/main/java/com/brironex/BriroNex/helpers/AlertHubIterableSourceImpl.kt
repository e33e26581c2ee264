package com.brironex.BriroNex.helpers

import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableInAppMessage
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener
import com.brironex.BriroNex.repositories.AlertHubStorage
import com.brironex.BriroNex.repositories.GrowthBookBoolean
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.data.Customer
import com.brironex.data.TransactionalMessage
import java.util.Calendar

/** [AlertHubIterableSource] that reads Iterable's in-app message cache into [AlertHubStorage]. */
internal class AlertHubIterableSourceImpl(
    private val userManager: UserManager = UserManager.getInstance(),
    private val storage: AlertHubStorage = AlertHubStorage.getInstance(),
) : AlertHubIterableSource {

    private val userListener: SimpleUserListener = object : SimpleUserListener() {
        override fun onUserUpdateSuccess(customer: Customer?, isLogout: Boolean) {
            // Logout does not trigger a refresh, and nothing here clears stored messages.
            if (!isLogout) refresh()
        }
    }

    init {
        // Refresh after user updates (other than logout) so the tier filter sees the current customer.
        userManager.addListener(userListener)
    }

    fun isFlagEnabled(): Boolean = GrowthBookBoolean.EnableAlertHub.isEnabled()

    override fun refresh() {
        if (!isFlagEnabled()) return

        val messages = try {
            IterableApi.getInstance().inAppManager.messages
        } catch (e: IllegalStateException) {
            // Iterable SDK not initialized yet; nothing to read this cycle.
            TTLogger.warn(
                "AlertHubIterableSource: Iterable SDK not initialized",
                mapOf("error" to e.toString()),
            )
            return
        }

        // The customer and the cutoff are read once, so every message in this pass is filtered
        // against the same values.
        val customer = userManager.customer
        val cutoffMs = cutoffCalendar().timeInMillis
        val items = messages
            .mapNotNull { parseIfAlertHub(it) }
            .filter { it.matchesTier(customer) }
            .filter { it.createdAt.timeInMillis > cutoffMs }
        // An empty result skips the save, so storage keeps whatever it already held.
        if (items.isNotEmpty()) {
            storage.saveAll(items)
        }
    }

    override fun onNewMessage(message: IterableInAppMessage) {
        if (!isFlagEnabled()) return

        val item = parseIfAlertHub(message) ?: return
        if (!item.matchesTier(userManager.customer)) return
        // This is the same window boundary as in `refresh`.
        if (item.createdAt.timeInMillis <= cutoffCalendar().timeInMillis) return

        storage.save(item)
    }

    /** Start of the 30-day window; older messages are skipped. */
    fun cutoffCalendar(): Calendar = Calendar.getInstance().apply {
        // `add` carries across month and year boundaries and keeps the local time of day. For
        // example, Mar 15 10:00 becomes Feb 13 10:00 in a non-leap year.
        add(Calendar.DAY_OF_YEAR, -30)
    }

    companion object {

        /**
         * Converts an Alert Hub in-app message to a [TransactionalMessage]; null for other messages
         * and for messages without a creation date.
         */
        fun parseIfAlertHub(message: IterableInAppMessage): TransactionalMessage? {
            if (!AlertHubIterableSource.isAlertHub(message)) return null
            // Without a creation date the 30-day window cannot be applied, so the message is
            // dropped.
            val createdAt = message.createdAt ?: return null
            return TransactionalMessage.from(
                message.messageId,
                message.campaignId?.toInt(),
                message.customPayload,
                Calendar.getInstance().apply { time = createdAt },
            )
        }

        /**
         * Rewards-tier filter. A message with no `rewardsTierId` always passes. A tier-scoped message
         * is dropped only when the customer's current tier is known and differs from it.
         */
        fun TransactionalMessage.matchesTier(customer: com.brironex.data.Customer?): Boolean {
            val msgTier = rewardsTierId ?: return true
            val custTier = customer?.currentRewardsTier?.id ?: return true
            // For example, a message for tier 3 is dropped for a customer in tier 2 and kept for a
            // customer in tier 3.
            return msgTier == custTier
        }
    }
}
