/*
 * Event carrying the id of a survey that was closed.
 */
package com.talsano.surveys

data class SurveyClosedEvent(val surveyId: String)
