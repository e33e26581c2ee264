package com.talsano.surveys.core.queue

import kotlin.math.min
import kotlin.math.pow
import kotlin.random.Random

private const val DEFAULT_BASE_DELAY_MS = 4000L

/**
 * Exponential backoff strategy with a limit on number of attempts.
 */
class JitterBackoffStrategy(val maxAttempts: Int) : BackoffStrategy {

    override fun getDelayMillis(attemptNumber: Int): Long {
        // The check is strict, so attempt maxAttempts itself still gets a delay and -1 starts at
        // maxAttempts + 1.
        if (attemptNumber > maxAttempts) return -1L

        val jitter = (1..1000).random(Random.Default)
        if (attemptNumber <= 0) {
            return DEFAULT_BASE_DELAY_MS + jitter
        }

        return calculateExponentialDelay(attemptNumber) + DEFAULT_BASE_DELAY_MS + jitter
    }

    fun calculateExponentialDelay(attemptNumber: Int): Long {
        // Attempt 1 gives 1000 ms and attempt 10 gives 512,000 ms. From attempt 11 (1,024,000 ms)
        // the 896,000 ms cap applies.
        val exponentialDelay = (1000L * 2.0.pow(attemptNumber - 1)).toLong()

        // cap the max delay to improbable 7 x 2 x 64 (14:56 minutes)
        val maxDelay = 7 * 2 * 64 * 1000L
        return min(maxDelay, exponentialDelay)
    }
}
