/*
 * Deadline checks on a cached result: shouldRefresh turns true refreshWindow ms before the
 * deadline, and isExpired turns true only after it.
 */
package com.talsano.surveys.core.targeting.backend

interface CacheableTargetingResult {
    val cacheUntilMs: Long

    fun isExpired(currentTimeMs: Long): Boolean = currentTimeMs > cacheUntilMs

    fun shouldRefresh(currentTimeMs: Long, refreshWindow: Long): Boolean =
        currentTimeMs + refreshWindow >= cacheUntilMs
}
