/*
 * Finds which of the given surveys and their audiences the store says need refreshing, fetches one
 * backend targeting result for just those through the contacts repository, and writes the
 * converted survey and audience results back into the store. The fetch runs inside a single-value
 * flow so that retryWhen can run it again. Retries happen only for HTTP exceptions that canRetry
 * accepts, and only while the backoff strategy gives a non-negative delay. Any other failure
 * propagates out of loadResultsFor, and nothing is stored.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.core.queue.BackoffStrategy
import com.talsano.surveys.core.queue.JitterBackoffStrategy
import com.talsano.surveys.core.targeting.backend.BackendTargetingResultStore
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.infrastructure.network.HttpException
import com.talsano.surveys.infrastructure.network.canRetry
import com.talsano.surveys.infrastructure.network.contacts.BackendTargetingResult
import com.talsano.surveys.infrastructure.network.contacts.toCoreResult
import com.talsano.surveys.infrastructure.storage.contacts.ContactsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

internal class BackendTargetingResultLoader(
    private val backendTargetingResultStore: BackendTargetingResultStore,
    private val contactsRepository: ContactsRepository,
    private val backoffStrategy: BackoffStrategy,
    private val logger: Logger,
) {
    /**
     * Steps run in a fixed order: both refresh queries, an early return with no network call or
     * log when both lists are empty, then one fetch, a summary log and two store updates.
     */
    suspend fun loadResultsFor(surveys: List<Survey>) {
        val surveyIds = surveys.map { it.id }
        val surveysToRefresh = backendTargetingResultStore.getSurveysToRefresh(surveyIds)
        // Audience ids are deduplicated first, so an audience shared by several surveys appears
        // once in the query.
        val audiencesToRefresh = backendTargetingResultStore
            .getAudiencesToRefresh(getDistinctAudienceIdsFrom(surveys))
        if (surveysToRefresh.isEmpty() && audiencesToRefresh.isEmpty()) {
            return
        }
        logger.log("Loading targeting result for: ${surveysToRefresh.size} surveys, ${audiencesToRefresh.size} audiences")
        val targetingResult: BackendTargetingResult = loadTargetingResult(
            surveysToRefresh,
            audiencesToRefresh,
        )
        logResult(targetingResult)
        // Survey results are written before audience results, so if this update throws, audience
        // results are not written.
        backendTargetingResultStore.updateSurveyResults(
            targetingResult.surveys.map { it.toCoreResult() },
        )
        backendTargetingResultStore.updateAudienceResults(
            targetingResult.audiences.map { it.toCoreResult() },
        )
    }

    /**
     * Keeps first-occurrence order, e.g. surveys with audiences [1, 2] and [2, 3] give [1, 2, 3].
     */
    private fun getDistinctAudienceIdsFrom(surveys: List<Survey>): List<Long> {
        return surveys
            .flatMap { it.audiences }
            .map { it.id }
            .distinct()
    }

    private suspend fun loadTargetingResult(
        surveyIds: List<String>,
        audienceIds: List<Long>,
    ): BackendTargetingResult = flow<BackendTargetingResult> {
        // Each collection re-runs this block, so every restart by retryWhen sends a new request,
        // and first() returns the single emitted value.
        emit(contactsRepository.checkBackendTargeting(surveyIds, audienceIds))
    }
        // retryWhen counts attempts from 0, the backoff strategy from 1
        .retryWhen { cause, attempt ->
            shouldRetry(cause, attempt.toInt() + 1)
        }
        .first()

    /**
     * Gives up without waiting for non-HTTP failures, for non-retryable HTTP failures, or when the
     * strategy returns a negative delay. Otherwise it suspends for the delay before returning
     * true, so the wait comes before the next request.
     */
    private suspend fun shouldRetry(
        cause: Throwable,
        attemptNumber: Int,
    ): Boolean {
        if (cause !is HttpException) return false
        if (!cause.canRetry()) return false
        val delayMs = backoffStrategy.getDelayMillis(attemptNumber)
        if (delayMs < 0) return false
        logger.warning(
            "Failed to load targeting result: HTTP ${cause.responseCode}. Retry in $delayMs ms (attempt $attemptNumber)",
        )
        delay(delayMs)
        return true
    }

    private fun logResult(result: BackendTargetingResult) {
        // Counts only surveys with canShow and audiences with isSatisfied; this is used for
        // logging only.
        val approvedSurveys = result.surveys.count { it.canShow }
        val approvedAudiences = result.audiences.count { it.isSatisfied }
        logger.log("Loaded targeting result: $approvedSurveys approved surveys, $approvedAudiences approved audiences")
    }

    companion object {
        @JvmStatic
        fun defaultBackoffStrategy(): BackoffStrategy =
            JitterBackoffStrategy(7)
    }
}
