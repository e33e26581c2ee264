/*
 * CSAT question settings. They only forward the mandatory flag, the comment flag and the range
 * logic to SurveyPointRatingSettings, and add nothing of their own.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.csat

import com.talsano.surveys.entities.survey.questions.question.rating.SurveyPointRatingSettings
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic

class SurveyPointCsatSettings(
    isMandatory: Boolean = false,
    isCommentMandatory: Boolean? = null,
    logic: List<SurveyPointRangeLogic>? = null,
) : SurveyPointRatingSettings(isMandatory, isCommentMandatory, logic)
