/*
 * Jump rule for a single-choice point, testing the chosen answer id against values with IS, IS_NOT
 * or HAS_ANY_VALUE.
 */
package com.talsano.surveys.entities.survey.surveyLogic.single

import java.io.Serializable

enum class SurveyLogicSingleCondition { IS, IS_NOT, HAS_ANY_VALUE }

data class SurveyPointSingleLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicSingleCondition?,
    val values: List<Long>,
) : Serializable
