/*
 * Rewrites the stored action list in place of itself: each InvokeEvent becomes a copy flagged as
 * scheduled, and every other action is passed through unchanged.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.entities.models.ContactAction

/**
 * Marks all InvokeEvent actions as scheduled.
 */
internal fun ContactStore.markEventsAsScheduled() {
    // The map keeps the list's length and order, so only the InvokeEvent entries differ from the
    // input.
    updateContactActions { contactActions ->
        contactActions.map { action ->
            when (action) {
                is ContactAction.InvokeEvent -> action.copy(isScheduled = true)
                else -> action
            }
        }
    }
}
