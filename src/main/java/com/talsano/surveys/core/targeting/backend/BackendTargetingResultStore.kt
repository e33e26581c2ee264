/*
 * Writable side of the backend targeting cache. Besides the provider queries, it picks the ids
 * that need fresh results, stores results, marks surveys as displayed, sets the mode and clears
 * data.
 */
package com.talsano.surveys.core.targeting.backend

import com.talsano.surveys.core.targeting.TargetingMode

interface BackendTargetingResultStore : BackendTargetingResultProvider {

    fun getSurveysToRefresh(surveyIds: List<String>): List<String>

    fun getAudiencesToRefresh(audienceIds: List<Long>): List<Long>

    fun updateSurveyResults(results: List<CoreBackendTargetingSurveyResult>)

    fun updateAudienceResults(results: List<CoreBackendTargetingAudienceResult>)

    fun markSurveyAsDisplayed(surveyId: String)

    fun setTargetingMode(mode: TargetingMode)

    fun clear()
}
