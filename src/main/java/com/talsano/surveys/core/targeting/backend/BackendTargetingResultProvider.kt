/*
 * Reports the backend's targeting results: frequency per survey id and audience membership per
 * audience id.
 */
package com.talsano.surveys.core.targeting.backend

interface BackendTargetingResultProvider {
    fun isFrequencySatisfied(surveyId: String): Boolean
    fun isAudienceSatisfied(audienceId: Long): Boolean
}
