/*
 * Settings for a date question: optional comment flags and date jump logic, added to the shared
 * display logic and disclaimer.
 */
package com.talsano.surveys.entities.survey.questions.question.date

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyPointDateLogic

class SurveyPointDateSettings(
    val addComment: Boolean = false,
    val isCommentMandatory: Boolean? = null,
    val logic: List<SurveyPointDateLogic>? = null,
) : SurveyQuestionPointSettings()
