package com.talsano.surveys.infrastructure.network

/** One answer of a survey point as sent to the backend; unused fields stay null. */
data class SurveyAnswer(
    var questionAnswerId: Long? = null,
    var answerId: Long? = null,
    var answer: String? = null,
    var content: String? = null,
    var comment: String? = null,
)
