/*
 * Models a form point as a list of input fields plus settings that hold jump logic, a disclaimer
 * and display logic. All of them are Serializable, so the point can pass through its Parcel by
 * Java serialisation.
 */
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
    val fields: List<FormField> = emptyList(),
) : SurveyPoint()

/** One input of a form point; type is e.g. "first_name", "email" or "phone". */
data class FormField(val id: Long, val type: String, val label: String?, val required: Boolean) : Serializable

/**
 * logic is nullable while displayLogic defaults to an empty list, so code that reads logic has to
 * handle null as well as an empty list.
 */
data class SurveyFormPointSettings(
    val logic: List<SurveyPointFormLogic>? = null,
    val disclaimerSettings: DisclaimerSettings? = null,
    val displayLogic: List<DisplayLogic> = emptyList(),
    val displayLogicOperator: SurveyLogicOperator? = null,
) : Serializable
