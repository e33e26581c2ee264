/*
 * Single-choice question settings: mandatory and comment flags, randomizeAnswers and
 * randomizeExceptLast, and nullable SurveyPointSingleLogic jump rules, all added to the shared
 * display logic and disclaimer.
 */
package com.talsano.surveys.entities.survey.questions.question.single

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic

class SurveyPointSingleSettings(
    val isMandatory: Boolean = false,
    val isCommentMandatory: Boolean? = null,
    val randomizeAnswers: Boolean? = null,
    val randomizeExceptLast: Boolean? = null,
    val logic: List<SurveyPointSingleLogic>? = null,
) : SurveyQuestionPointSettings()
