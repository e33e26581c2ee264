package com.talsano.surveys.targeting

/**
 * Links an active event to its survey and the milliseconds after the event's invoke time that must
 * pass before isElapsed reports true.
 */
internal data class DelayedEvent(
    val activeEvent: ActiveEvent,
    val surveyId: String,
    val expectedDelayMs: Long,
)
