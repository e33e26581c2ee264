/*
 * Holds back sending of non-credential user traits that change again within THROTTLE_DELAY of
 * their saved timestamp. updateThrottleTimestamps stamps such traits with throttledToMs, and
 * getTraitsReadyToSend keeps only unstamped ones. A loop started at construction posts a check to
 * the SDK executor every TIMER_INTERVAL, and that check sends traits whose throttle time has
 * passed; flush sends every stamped trait at once. Sending passes the full saved list to the
 * repository, then saves the sent traits again with throttledToMs cleared.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.PersistenceManager
import com.talsano.surveys.core.utils.Executor
import com.talsano.surveys.helpers.isCredential
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.TimestampProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class TalsanoContactAttributesThrottle(
    private val persistenceManager: PersistenceManager,
    private val contactsRepository: ContactsRepository,
    private val timestampProvider: TimestampProvider,
    private val sdkExecutor: Executor,
    dispatcher: CoroutineDispatcher
) : ContactAttributesThrottle {

    /**
     * The polling loop in init lives as long as this scope is not cancelled.
     */
    private val coroutineScope = CoroutineScope(dispatcher + SupervisorJob())

    init {
        coroutineScope.launch {
            while (isActive) {
                // The coroutine only schedules the work; reading and saving traits happens through
                // sdkExecutor.
                sdkExecutor.post {
                    sendThrottledTraits()
                }
                delay(TIMER_INTERVAL)
            }
        }
    }

    private fun sendThrottledTraits() {
        val savedTraits = persistenceManager.provideUserTraits()
        val toSend = getElapsedTraits(savedTraits)
        if (toSend.isEmpty()) {
            return
        }

        sendTraits(toSend, savedTraits)
    }

    private fun getElapsedTraits(savedTraits: List<UserTrait>): List<UserTrait> {
        val now = timestampProvider.currentTimeMillis()
        return savedTraits.filter {
            val throttledTo = it.throttledToMs
            // Due once the throttle time is reached: throttledToMs 1000 and now 1000 sends.
            throttledTo != null && now >= throttledTo
        }
    }

    override fun updateThrottleTimestamps(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>): List<UserTrait> {
        // If savedTraits repeats a key, associateBy keeps the last entry.
        val savedTraitsMap = savedTraits.associateBy { it.key }
        return updatedTraits.map { updatedTrait ->
            applyThrottling(updatedTrait, savedTraitsMap[updatedTrait.key])
        }
    }

    private fun applyThrottling(updatedTrait: UserTrait, savedTrait: UserTrait?): UserTrait {
        // New keys, credential traits and traits whose saved copy has no timestamp pass through
        // unstamped.
        if (savedTrait == null || !canApplyThrottling(updatedTrait, savedTrait)) {
            return updatedTrait
        }

        // Stamps a copy, so the caller's trait object is left unchanged.
        return updatedTrait.copy().apply {
            throttledToMs = calculateThrottleTimestamp(updatedTrait, savedTrait)
        }
    }

    private fun canApplyThrottling(updatedTrait: UserTrait, savedTrait: UserTrait) =
        !updatedTrait.isCredential() && savedTrait.timestampMs != null

    private fun calculateThrottleTimestamp(
        updatedTrait: UserTrait,
        savedTrait: UserTrait
    ): Long? {
        val newTimestamp = updatedTrait.timestampMs ?: 0L
        val savedTimestamp = savedTrait.timestampMs ?: 0L
        val timestampDifference = newTimestamp - savedTimestamp

        // A new throttle timestamp is set only when the new trait comes within THROTTLE_DELAY
        // of the saved one and the saved trait isn't throttled yet.
        // Otherwise the saved trait's throttle timestamp is kept.
        return if (timestampDifference < THROTTLE_DELAY.inWholeMilliseconds && savedTrait.throttledToMs == null) {
            savedTimestamp + THROTTLE_DELAY.inWholeMilliseconds
        } else {
            savedTrait.throttledToMs
        }
    }

    override fun getTraitsReadyToSend(traits: List<UserTrait>): List<UserTrait> {
        // Stamped traits wait for the timer or flush.
        return traits.filter { it.throttledToMs == null }
    }

    override fun flush() {
        val savedTraits = persistenceManager.provideUserTraits()
        // Unlike the timer path, this ignores whether the throttle time has passed.
        val toSend = savedTraits.filter { it.throttledToMs != null }
        if (toSend.isEmpty()) {
            return
        }
        sendTraits(toSend, savedTraits)
    }

    private fun sendTraits(toSend: List<UserTrait>, savedTraits: List<UserTrait>) {
        contactsRepository.updateUserTraits(
            updatedTraits = toSend,
            savedTraits = savedTraits
        )
        // If updateUserTraits throws, the traits are not marked sent and stay stamped, so the next
        // tick picks them up again.
        markTraitsAsSent(toSend)
    }

    private fun markTraitsAsSent(traits: List<UserTrait>) {
        val toPersist = traits.map { trait ->
            trait.copy().apply { throttledToMs = null }
        }
        persistenceManager.saveTraits(toPersist)
    }
}
