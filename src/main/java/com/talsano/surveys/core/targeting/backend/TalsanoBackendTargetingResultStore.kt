/*
 * Keeps backend targeting verdicts in memory, keyed by survey or audience id. In LOCAL mode every
 * check passes without reading them. Otherwise an id passes only with a successful, unexpired
 * result, and a survey must also not be displayed since its last update. Each write replaces a
 * whole map or set rather than changing it.
 */
package com.talsano.surveys.core.targeting.backend

import com.talsano.surveys.core.providers.TimestampProvider
import com.talsano.surveys.core.targeting.TargetingMode

class TalsanoBackendTargetingResultStore(
    private val timestampProvider: TimestampProvider,
) : BackendTargetingResultStore {

    /**
     * Starts as LOCAL, so every check passes until setTargetingMode changes it. clear leaves the
     * mode as it is.
     */
    private var targetingMode = TargetingMode.LOCAL
    private var surveyResults: Map<String, CoreBackendTargetingSurveyResult> = emptyMap()
    private var audienceResults: Map<Long, CoreBackendTargetingAudienceResult> = emptyMap()
    /**
     * Surveys shown since their result was last stored. Each fails isFrequencySatisfied until
     * updateSurveyResults stores a new result for its id.
     */
    private var displayedSurveys: Set<String> = emptySet()

    override fun isFrequencySatisfied(surveyId: String): Boolean {
        if (targetingMode == TargetingMode.LOCAL) return true

        return surveyResults[surveyId]?.let { result ->
            val currentTime = currentTimeMillis()
            result.isSuccess &&
                    !result.isExpired(currentTime) &&
                    !displayedSurveys.contains(surveyId)
        } ?: false
    }

    override fun isAudienceSatisfied(audienceId: Long): Boolean {
        if (targetingMode == TargetingMode.LOCAL) return true
        return audienceResults[audienceId]?.let { result ->
            val currentTime = currentTimeMillis()
            result.isSuccess && !result.isExpired(currentTime)
        } ?: false
    }

    /**
     * An id with no stored result is always returned. A stored one is returned from 30 seconds
     * before its deadline, so cacheUntilMs 100000 is requested again from time 70000.
     */
    override fun getSurveysToRefresh(surveyIds: List<String>): List<String> {
        return surveyIds.filter { surveyId ->
            surveyResults[surveyId]?.let { result ->
                val currentTime = currentTimeMillis()
                val refreshWindow = API_REQUEST_MIN_INTERVAL_MS
                result.shouldRefresh(currentTime, refreshWindow)
            } ?: true
        }
    }

    override fun getAudiencesToRefresh(audienceIds: List<Long>): List<Long> {
        return audienceIds.filter { audienceId ->
            audienceResults[audienceId]?.let { result ->
                val currentTime = currentTimeMillis()
                val refreshWindow = API_REQUEST_MIN_INTERVAL_MS
                result.shouldRefresh(currentTime, refreshWindow)
            } ?: true
        }
    }

    override fun updateSurveyResults(results: List<CoreBackendTargetingSurveyResult>) {
        // New entries replace old ones with the same id, and within one results list the last
        // duplicate wins.
        surveyResults = surveyResults + results.associateBy { it.id }
        // A new result removes the survey's displayed mark, so it can pass the frequency check
        // again.
        displayedSurveys = displayedSurveys - results.map { it.id }.toSet()
    }

    override fun updateAudienceResults(results: List<CoreBackendTargetingAudienceResult>) {
        audienceResults = audienceResults + results.associateBy { it.id }
    }

    override fun markSurveyAsDisplayed(surveyId: String) {
        displayedSurveys = displayedSurveys + surveyId
    }

    fun getTargetingMode(): TargetingMode = targetingMode
    override fun setTargetingMode(mode: TargetingMode) {
        targetingMode = mode
    }

    override fun clear() {
        surveyResults = emptyMap()
        audienceResults = emptyMap()
        displayedSurveys = emptySet()
    }

    fun currentTimeMillis() = timestampProvider.currentTimeMillis()

    companion object {
        private const val API_REQUEST_MIN_INTERVAL_MS = 30_000L
    }
}
