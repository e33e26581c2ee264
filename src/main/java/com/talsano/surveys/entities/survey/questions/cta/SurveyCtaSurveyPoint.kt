/*
 * Models the call-to-action point and its settings. The point carries no answers, only a
 * CtaSettings with button text, an optional link, a disclaimer and display logic.
 */
package com.talsano.surveys.entities.survey.questions.cta

import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.display.DisplayLogic
import java.io.Serializable

/** Call-to-action point: a button that goes on, opens a link or closes the survey. */
data class SurveyCtaSurveyPoint(
    override val id: Long,
    override val answerType: String,
    override val title: String?,
    override val introduction: String?,
    val ctaSettings: CtaSettings,
) : SurveyPoint()

/**
 * Serializable because the point is parcelled through Java serialisation, which needs every field
 * it holds, settings included, to be serializable.
 */
data class CtaSettings(
    val text: String? = null,
    val link: String? = null,
    val disclaimerSettings: DisclaimerSettings? = null,
    val displayLogic: List<DisplayLogic> = emptyList(),
    val displayLogicOperator: SurveyLogicOperator? = null,
) : Serializable
