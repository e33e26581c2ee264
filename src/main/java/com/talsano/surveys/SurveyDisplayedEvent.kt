/*
 * Event carrying the id of a survey that was shown.
 */
package com.talsano.surveys

data class SurveyDisplayedEvent(val surveyId: String)
