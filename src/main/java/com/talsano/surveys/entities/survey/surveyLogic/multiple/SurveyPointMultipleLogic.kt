/*
 * Jump rule for a multiple-choice point: condition compares the selected answer ids with values.
 */
package com.talsano.surveys.entities.survey.surveyLogic.multiple

import java.io.Serializable

enum class SurveyLogicMultipleCondition { IS_EXACTLY, INCLUDES_ALL, INCLUDES_ANY, DOES_NOT_INCLUDE_ANY, HAS_ANY_VALUE }

data class SurveyPointMultipleLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicMultipleCondition?,
    val values: List<Long>,
) : Serializable
