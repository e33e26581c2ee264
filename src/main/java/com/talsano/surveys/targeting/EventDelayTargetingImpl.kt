/*
 * Keeps the current delay triggers and delayed events as mutable lists on one instance, with a
 * cancellable job run on a scope built from the main dispatcher. setupDelayTriggers resets events
 * only when the trigger set changes. provideDelayedEventsForSurvey reads events per survey,
 * removeOutdatedEvents prunes them by time, and clear resets everything.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.utils.TimestampProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class EventDelayTargetingImpl(
    private val timestampProvider: TimestampProvider,
    private val logger: Logger,
    mainDispatcher: CoroutineDispatcher,
) : EventDelayTargeting {
    private var delayJob: Job? = null
    private val coroutineScope = CoroutineScope(mainDispatcher)
    private var delayTriggers: List<EventDelayTrigger> = emptyList()
    private var delayedEvents: List<DelayedEvent> = emptyList()

    private var onDelayElapsed: () -> Unit = {}

    override fun setOnDelayElapsed(onDelayElapsed: () -> Unit) {
        this.onDelayElapsed = onDelayElapsed
    }

    /**
     * Triggers are compared as sets, so a reordered or duplicated list counts as unchanged and
     * keeps the existing delayed events. Any real change cancels delayJob and drops all delayed
     * events.
     */
    override fun setupDelayTriggers(triggers: List<EventDelayTrigger>) {
        if (delayTriggers.toSet() == triggers.toSet()) {
            return
        }
        delayJob?.cancel()
        delayTriggers = triggers
        delayedEvents = emptyList()
    }

    /**
     * Returns an empty list when no delayed event matches the survey id.
     */
    override fun provideDelayedEventsForSurvey(surveyId: String): List<ActiveEvent> {
        return delayedEvents
            .filter { delayedEvent -> delayedEvent.surveyId == surveyId }
            .map { it.activeEvent }
    }

    /**
     * Reads a single timestamp and checks every event against it, so all events are judged at the
     * same moment.
     */
    override fun removeOutdatedEvents() {
        val currentTime = timestampProvider.currentTimeMillis()
        delayedEvents = delayedEvents.filterNot { delayedEvent ->
            delayedEvent.isElapsed(currentTime)
        }
    }

    /**
     * Unlike setupDelayTriggers, this resets unconditionally, even when nothing is set.
     */
    override fun clear() {
        delayJob?.cancel()
        delayTriggers = emptyList()
        delayedEvents = emptyList()
    }
}
