package com.talsano.surveys.core.queue

/** A queued unit of work; run returns false to stay queued and be retried. */
interface QueueTask {
    suspend fun run(): Boolean
}

class NoRetryBackoffStrategy : BackoffStrategy {
    override fun getDelayMillis(attemptNumber: Int): Long = -1L
}
