/*
 * Fires callbacks once screens have stayed active past their configured delay, and separately
 * fires a fixed three-second orientation callback. setupDelayTriggers stores the triggers.
 * updateActiveScreens cancels any pending run, computes each matching screen's remaining time, and
 * launches one coroutine that waits through those times in ascending order. The orientation job is
 * independent of the screen job. clear cancels both jobs and drops the triggers.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.utils.TimestampProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

internal class ScreenDelayTargeting constructor(
    private val timestampProvider: TimestampProvider,
    private val logger: Logger,
    mainDispatcher: CoroutineDispatcher,
) {

    private val coroutineScope = CoroutineScope(mainDispatcher)

    private var screenTriggers: Set<ScreenDelayTrigger> = emptySet()

    private var activeScreenDelayJob: Job? = null
    private var screenOrientationDelayJob: Job? = null

    fun setupDelayTriggers(triggers: Set<ScreenDelayTrigger>) {
        this.screenTriggers = triggers
        // New triggers are not rescheduled here; they only take effect on the next
        // updateActiveScreens call.
        activeScreenDelayJob?.cancel()
    }

    fun updateActiveScreens(
        activeScreens: Set<ActiveScreen>,
        onDelayElapsed: () -> Unit,
    ) {
        activeScreenDelayJob?.cancel()

        val allRemainingDelays = getAllRemainingDelaysFor(activeScreens)

        activeScreenDelayJob = coroutineScope.launch {
            scheduleScreenDelays(allRemainingDelays, onDelayElapsed)
        }
    }

    private fun getAllRemainingDelaysFor(activeScreens: Set<ActiveScreen>): Set<Long> {
        // Example: a 5 s trigger on a screen created 2000 ms ago gives 5000 - 2000 = 3000 ms. One
        // created 6000 ms ago gives a negative value and is dropped. Because the results go into a
        // set, two screens with the same remaining time trigger the callback only once.
        return activeScreens.mapNotNullTo(mutableSetOf()) { activeScreen ->
            findMatchingTriggerFor(activeScreen)
                ?.delayInSeconds
                ?.takeIf { it > 0 }
                ?.let { delayInSeconds ->
                    val delayInMs: Long = delayInSeconds.seconds.inWholeMilliseconds
                    val timeDiffMs = timestampProvider.currentTimeMillis() - activeScreen.timeOfCreationMs
                    (delayInMs - timeDiffMs).takeIf { it > 0 }
                }
        }
    }

    /**
     * When several triggers share a screen name, only the first one in iteration order is used.
     */
    private fun findMatchingTriggerFor(activeScreen: ActiveScreen): ScreenDelayTrigger? =
        screenTriggers.firstOrNull { it.screenName == activeScreen.screenName }

    private suspend fun scheduleScreenDelays(
        delaysMs: Set<Long>,
        onDelayElapsed: () -> Unit,
    ) {
        var totalDelay = 0L
        // Each delay is measured from launch, so totalDelay subtracts the time already waited.
        // Example: {1000, 4000} waits 1000 ms and fires, then waits 3000 ms and fires again.
        delaysMs.sorted().forEach { delayMs ->
            val remainingDelay = delayMs - totalDelay
            logger.log("Scheduling screen delay: $remainingDelay ms")
            delay(remainingDelay)
            logger.log("Delay elapsed")
            onDelayElapsed.invoke()
            totalDelay += remainingDelay
        }
    }

    fun scheduleScreenOrientationDelay(onDelayElapsed: () -> Unit) {
        // Cancelling first means repeated calls restart the three-second window instead of
        // stacking callbacks.
        screenOrientationDelayJob?.cancel()
        screenOrientationDelayJob = coroutineScope.launch {
            delay(SCREEN_ORIENTATION_DELAY)
            onDelayElapsed.invoke()
        }
    }

    fun clear() {
        activeScreenDelayJob?.cancel()
        screenOrientationDelayJob?.cancel()
        screenTriggers = emptySet()
    }

    companion object {
        private const val SCREEN_ORIENTATION_DELAY = 3_000L
    }
}
