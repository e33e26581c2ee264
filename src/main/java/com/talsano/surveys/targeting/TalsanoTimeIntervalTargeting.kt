/*
 * Repeating one-minute timer that invokes onTimePassed, driven by app lifecycle events. start arms
 * it. Going to background cancels the coroutine and deducts the foreground time already spent.
 * Returning to foreground also deducts the background time, so an interval that ran out in
 * background fires right away. After each firing, the interval resets to a full minute.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.utils.AppLifecycleProvider
import com.talsano.surveys.utils.AppLifecycleState
import com.talsano.surveys.utils.TimestampProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class TalsanoTimeIntervalTargeting constructor(
    private val timestampProvider: TimestampProvider,
    appLifecycleProvider: AppLifecycleProvider,
    private val logger: Logger,
    mainDispatcher: CoroutineDispatcher,
) : TimeIntervalTargeting {

    private val coroutineScope = CoroutineScope(mainDispatcher)

    /**
     * Starts as a no-op; firings before setOnTimePassed is called are lost.
     */
    private var onTimePassed = {}

    override fun setOnTimePassed(onTimePassed: () -> Unit) {
        this.onTimePassed = onTimePassed
    }

    // 1 minute in milliseconds
    private var remainingDelayMs = ONE_MINUTE
    /**
     * Set at the start of every wait so onAppBackground can measure how much of the current wait
     * has elapsed.
     */
    private var lastDelayStartTimeMs = 0L
    private var backgroundStartTimeMs = 0L

    private var started: Boolean = false
    /**
     * Read once at construction; after that it changes only through the lifecycle observer.
     */
    private var isInForeground: Boolean = appLifecycleProvider.getCurrentState() == AppLifecycleState.FOREGROUND
    private var intervalJob: Job? = null

    init {
        appLifecycleProvider.observeLifecycleChanges()
            .addObserver { state ->
                when (state) {
                    AppLifecycleState.FOREGROUND -> onAppForeground()
                    AppLifecycleState.BACKGROUND -> onAppBackground()
                    else -> Unit
                }
            }
    }

    private fun onAppForeground() {
        // Guards against repeated foreground events deducting the same background time twice.
        if (isInForeground) return

        if (started) {
            val timeInBackground = timestampProvider.currentTimeMillis() - backgroundStartTimeMs

            // Example: 60000 ms remaining after 20000 ms in background leaves 40000. After 90000
            // ms it clamps to 0, and delay(0) returns immediately.
            remainingDelayMs = maxOf(0, remainingDelayMs - timeInBackground)

            logger.log("App returned to foreground. Time in background: ${timeInBackground}ms, remaining delay: ${remainingDelayMs}ms")

            startTimer()
        }


        isInForeground = true
    }

    private fun onAppBackground() {
        if (!isInForeground) return

        if (started) {
            val timeInForeground = timestampProvider.currentTimeMillis() - lastDelayStartTimeMs

            // Example: a wait begun with 40000 ms, backgrounded after 15000 ms, leaves 25000 ms.
            remainingDelayMs = maxOf(0, remainingDelayMs - timeInForeground)

            backgroundStartTimeMs = timestampProvider.currentTimeMillis()

            logger.log("App went to background. Pausing timer, remaining delay: ${remainingDelayMs}ms")

            intervalJob?.cancel()
        }


        isInForeground = false
    }

    override fun start() {
        started = true
        // Restarts from a full minute even if already running; startTimer cancels any earlier job.
        remainingDelayMs = ONE_MINUTE

        if (isInForeground) {
            startTimer()
        } else {
            // Marks when background time begins, so the first foreground event deducts time since
            // start.
            backgroundStartTimeMs = timestampProvider.currentTimeMillis()
            logger.log("Timer started but app is in background. Will resume when app returns to foreground.")
        }
    }

    private fun startTimer() {
        intervalJob?.cancel()

        intervalJob = coroutineScope.launch {
            while (isActive) {
                lastDelayStartTimeMs = timestampProvider.currentTimeMillis()
                delay(remainingDelayMs)

                logger.log("Time interval targeting triggered")
                onTimePassed.invoke()

                // Later iterations always wait a full minute.
                remainingDelayMs = ONE_MINUTE
            }
        }
    }

    override fun clear() {
        // The lifecycle observer stays registered; with started false, later events only flip
        // isInForeground.
        started = false
        intervalJob?.cancel()
        remainingDelayMs = ONE_MINUTE
    }

    companion object {
        private const val ONE_MINUTE = 1 * 60 * 1000L
    }
}
