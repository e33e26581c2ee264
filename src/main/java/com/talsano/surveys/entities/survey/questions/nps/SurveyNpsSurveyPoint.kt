/*
 * Models the NPS point. Its settings hold the mandatory and comment flags, the labels for the two
 * scale ends, range jump logic, a disclaimer and display logic.
 */
package com.talsano.surveys.entities.survey.questions.nps

import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.display.DisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic
import java.io.Serializable

data class SurveyNpsSurveyPoint(
    override val id: Long,
    override val answerType: String,
    override val title: String?,
    override val introduction: String?,
    val settings: SurveyNpsPointSettings,
) : SurveyPoint()

/**
 * logic holds SurveyPointRangeLogic rules, the same range type that the smiley and rating settings
 * use. isCommentMandatory is nullable and kept apart from addComment.
 */
data class SurveyNpsPointSettings(
    val mandatory: Boolean = false,
    val addComment: Boolean = false,
    val isCommentMandatory: Boolean? = null,
    val leftText: String? = null,
    val rightText: String? = null,
    val logic: List<SurveyPointRangeLogic>? = null,
    val disclaimerSettings: DisclaimerSettings? = null,
    val displayLogic: List<DisplayLogic> = emptyList(),
    val displayLogicOperator: SurveyLogicOperator? = null,
) : Serializable
