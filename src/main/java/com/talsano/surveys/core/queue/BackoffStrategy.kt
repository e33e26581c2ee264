package com.talsano.surveys.core.queue

/**
 * Strategy interface for determining whether continue with retries and calculating their delays.
 */
interface BackoffStrategy {
    /**
     * Calculates the delay duration for the next retry attempt.
     *
     * @param attemptNumber The current attempt count, starting at 0
     * @return The delay in milliseconds before the next attempt,
     *         or -1 if no retry should be attempted
     */
    fun getDelayMillis(attemptNumber: Int): Long

    /**
     * DEFAULT passes Int.MAX_VALUE as maxAttempts. No Int attemptNumber can exceed that, so
     * getDelayMillis never returns -1 for it and every attempt gets a delay.
     */
    companion object {
        /**
         * Default backoff strategy with exponential delay and random jitter.
         * Delays range from about 4 seconds to about 15 minutes.
         * The number of attempts is not limited.
         */
        val DEFAULT: BackoffStrategy = JitterBackoffStrategy(Int.MAX_VALUE)

        /**
         * No-retry backoff strategy that never attempts retries.
         */
        val NO_RETRY: BackoffStrategy = NoRetryBackoffStrategy()
    }
}
