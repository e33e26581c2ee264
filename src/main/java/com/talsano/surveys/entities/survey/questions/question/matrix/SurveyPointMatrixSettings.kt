/*
 * Settings for a matrix question: mandatory and comment flags, randomizeAnswers and
 * randomizeExceptLast, and matrix jump logic. Unlike the logic of the other question settings
 * here, this logic defaults to an empty list instead of being nullable.
 */
package com.talsano.surveys.entities.survey.questions.question.matrix

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyPointMatrixLogic

class SurveyPointMatrixSettings(
    val mandatory: Boolean = false,
    val isCommentMandatory: Boolean = false,
    val randomizeAnswers: Boolean? = null,
    val randomizeExceptLast: Boolean? = null,
    val logic: List<SurveyPointMatrixLogic> = emptyList(),
) : SurveyQuestionPointSettings()
