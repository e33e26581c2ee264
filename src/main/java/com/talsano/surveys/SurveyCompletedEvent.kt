/*
 * Event carrying the id of a survey reported as completed.
 */
package com.talsano.surveys

data class SurveyCompletedEvent(val surveyId: String)
