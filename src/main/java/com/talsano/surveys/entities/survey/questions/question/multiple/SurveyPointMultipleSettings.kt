/*
 * Settings for a multiple-choice question: mandatory and comment flags, the randomizeAnswers and
 * randomizeExceptLast flags, and nullable SurveyPointMultipleLogic jump rules, all added to the
 * shared display logic and disclaimer.
 */
package com.talsano.surveys.entities.survey.questions.question.multiple

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyPointMultipleLogic

class SurveyPointMultipleSettings(
    val isMandatory: Boolean = false,
    val isCommentMandatory: Boolean? = null,
    val randomizeAnswers: Boolean? = null,
    val randomizeExceptLast: Boolean? = null,
    val logic: List<SurveyPointMultipleLogic>? = null,
) : SurveyQuestionPointSettings()
