/*
 * Numerical rating settings. They forward the mandatory flag, the comment flag and the range logic
 * to SurveyPointRatingSettings, and add their own optional leftText, rightText and commentLabel.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.numerical

import com.talsano.surveys.entities.survey.questions.question.rating.SurveyPointRatingSettings
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic

class SurveyPointNumericalSettings(
    isMandatory: Boolean = false,
    isCommentMandatory: Boolean? = null,
    logic: List<SurveyPointRangeLogic>? = null,
    val leftText: String? = null,
    val rightText: String? = null,
    val commentLabel: String? = null,
) : SurveyPointRatingSettings(isMandatory, isCommentMandatory, logic)
