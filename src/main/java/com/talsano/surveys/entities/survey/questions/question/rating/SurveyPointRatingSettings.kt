package com.talsano.surveys.entities.survey.questions.question.rating

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic

/** Shared by the rating types (CSAT, numerical, shape). */
abstract class SurveyPointRatingSettings(
    val isMandatory: Boolean,
    val isCommentMandatory: Boolean?,
    val logic: List<SurveyPointRangeLogic>?,
) : SurveyQuestionPointSettings()
