package com.brironex.BriroNex.helpers

import com.iterable.iterableapi.IterableInAppMessage
import com.brironex.data.utils.optStringOrNull

/**
 * Iterable in-app message source for the Alert Hub.
 *
 * [refresh] reads the Iterable SDK's in-app message cache and stores the Alert Hub messages in
 * [AlertHubStorage] as [TransactionalMessage]s, keeping only messages that match the customer's
 * rewards tier and fall inside the 30-day window.
 *
 * [onNewMessage] applies the same checks to a single message.
 *
 * [getInstance] returns a shared instance.
 */
interface AlertHubIterableSource {

    /**
     * Reads the SDK's in-app message cache into [AlertHubStorage]. Does nothing while the Alert Hub
     * flag is off.
     */
    fun refresh()

    /**
     * Stores a single incoming message when it passes the same checks as [refresh].
     */
    fun onNewMessage(message: IterableInAppMessage)

    companion object {

        /**
         * Whether [message] is meant for the Alert Hub: its custom payload's `destination` is
         * `"alert_hub"`.
         */
        fun isAlertHub(message: IterableInAppMessage): Boolean =
            message.customPayload?.optStringOrNull("destination") == "alert_hub"

        // `@Volatile` makes an instance written inside the lock visible to threads that read it
        // without the lock.
        @Volatile
        private var cachedInstance: AlertHubIterableSource? = null

        /** Shared instance, created on first use. */
        fun getInstance(): AlertHubIterableSource =
            cachedInstance ?: synchronized(this) {
                // The second check inside the lock keeps a second implementation from being built.
                // Each one registers its own user listener in `init`, so a second instance would
                // mean duplicate refreshes.
                cachedInstance ?: AlertHubIterableSourceImpl().also { cachedInstance = it }
            }
    }
}
