/*
 * Keeps the callback used for throttled InvokeEvent actions and lets callers suspend until the
 * current flush job completes. flushJob is read under a lock on contactStore; when no job is set,
 * awaitNextFlush returns at once.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.entities.models.ContactAction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

internal class TalsanoContactEventsThrottle(
    private val contactStore: ContactStore,
    dispatcher: CoroutineDispatcher,
) : ContactEventsThrottle {

    private val coroutineScope = CoroutineScope(dispatcher + SupervisorJob())
    private var flushJob: Job? = null

    /**
     * Starts as a no-op until setOnEventThrottled replaces it.
     */
    private var onEventThrottled: (event: ContactAction.InvokeEvent) -> Unit = {}

    override fun setOnEventThrottled(onEventThrottled: (event: ContactAction.InvokeEvent) -> Unit) {
        this.onEventThrottled = onEventThrottled
    }

    override suspend fun awaitNextFlush() {
        synchronized(contactStore) { flushJob }?.join()
    }
}
