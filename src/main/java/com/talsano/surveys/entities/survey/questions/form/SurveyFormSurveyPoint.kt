package com.talsano.surveys.entities.survey.questions.form

import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.display.DisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import java.io.Serializable

data class SurveyFormSurveyPoint(
    override val id: Long,
    override val answerType: String,
    override val title: String?,
    override val introduction: String?,
    val settings: SurveyFormPointSettings,
) : SurveyPoint()

data class SurveyFormPointSettings(
    val logic: List<SurveyPointFormLogic>? = null,
    val disclaimerSettings: DisclaimerSettings? = null,
    val displayLogic: List<DisplayLogic> = emptyList(),
    val displayLogicOperator: SurveyLogicOperator? = null,
) : Serializable
