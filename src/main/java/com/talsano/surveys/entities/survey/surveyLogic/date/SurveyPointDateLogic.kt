/*
 * Logic entry for a date point. Its conditions only test whether the question was answered, so it
 * carries no date values.
 */
package com.talsano.surveys.entities.survey.surveyLogic.date

import java.io.Serializable

enum class SurveyLogicDateCondition { HAS_ANY_VALUE, QUESTION_IS_ANSWERED, QUESTION_IS_NOT_ANSWERED }

data class SurveyPointDateLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicDateCondition?,
) : Serializable
