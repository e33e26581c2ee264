/*
 * Holds an event name, a survey id and a delay in milliseconds.
 */
package com.talsano.surveys.targeting

internal data class EventDelayTrigger(
    val eventName: String,
    val surveyId: String,
    val delayMs: Long,
)
