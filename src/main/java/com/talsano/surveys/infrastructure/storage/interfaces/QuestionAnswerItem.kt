/*
 * Pairs a survey point id with its typed answer and the plain texts shown for it.
 */
package com.talsano.surveys.infrastructure.storage.interfaces

import com.talsano.surveys.core.logic.display.models.QuestionAnswered

internal data class QuestionAnswerItem(
    val surveyPointId: Long,
    val answerTextValue: List<String>,
    val answer: QuestionAnswered?
)
