/*
 * Text question settings: a mandatory flag and nullable SurveyPointTextLogic rules. Unlike the
 * other question settings here, they have no comment flag.
 */
package com.talsano.surveys.entities.survey.questions.question.text

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyPointTextLogic

class SurveyPointTextSettings(
    val isMandatory: Boolean = false,
    val logic: List<SurveyPointTextLogic>? = null,
) : SurveyQuestionPointSettings()
