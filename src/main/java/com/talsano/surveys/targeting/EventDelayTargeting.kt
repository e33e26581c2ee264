/*
 * Defines the delay-targeting contract and two helpers. createEventDelayTriggers turns a display
 * filter's delayed triggers into EventDelayTrigger values, and isElapsed decides whether a delayed
 * event's wait is over.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.targeting.displayfilter.EventDisplayFilter

internal interface EventDelayTargeting {
    fun setOnDelayElapsed(onDelayElapsed: () -> Unit)

    fun setupDelayTriggers(triggers: List<EventDelayTrigger>)

    fun provideDelayedEventsForSurvey(surveyId: String): List<ActiveEvent>

    fun removeOutdatedEvents()

    fun clear()
}

/**
 * Elapsed once the remaining delay reaches zero, e.g. delay 5000, invoked at 1000, now 7000: 5000
 * - 6000 = -1000, so it is elapsed; at now 6000 the result is 0, which also counts as elapsed.
 */
internal fun DelayedEvent.isElapsed(currentTimeMs: Long): Boolean =
    expectedDelayMs - (currentTimeMs - activeEvent.invokeTimeMs) <= 0

/**
 * Only triggers with a delay become delay triggers, each tagged with the filter's surveyId; the !!
 * relies on the preceding filter.
 */
internal fun EventDisplayFilter.createEventDelayTriggers(): List<EventDelayTrigger> = eventTriggers
    .filter { trigger -> trigger.settings.delay != null }
    .map { trigger ->
        EventDelayTrigger(
            trigger.name,
            surveyId,
            trigger.settings.delay!!,
        )
    }
