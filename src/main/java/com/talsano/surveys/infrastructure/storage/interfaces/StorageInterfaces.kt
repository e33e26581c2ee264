/*
 * Declares how callers obtain the current respondent and look up a stored answer by its id.
 */
package com.talsano.surveys.infrastructure.storage.interfaces

import com.talsano.surveys.entities.models.Respondent

fun interface RespondentProvider {
    fun provideRespondent(): Respondent
}

internal interface SurveyAnswersStore {
    fun findAnswerBy(id: Long): QuestionAnswerItem?
}
