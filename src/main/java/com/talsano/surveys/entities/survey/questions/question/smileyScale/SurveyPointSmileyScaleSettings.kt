/*
 * Smiley-scale settings: mandatory and comment flags plus nullable range logic, declared directly
 * rather than through SurveyPointRatingSettings.
 */
package com.talsano.surveys.entities.survey.questions.question.smileyScale

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic

class SurveyPointSmileyScaleSettings(
    val isMandatory: Boolean = false,
    val isCommentMandatory: Boolean? = null,
    val logic: List<SurveyPointRangeLogic>? = null,
) : SurveyQuestionPointSettings()
