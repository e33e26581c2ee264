/*
 * Jump rule shared by the NPS, smiley and rating settings; its condition tests an answer against
 * values.
 */
package com.talsano.surveys.entities.survey.surveyLogic.range

import java.io.Serializable

enum class SurveyLogicRangeCondition { IS, IS_NOT, IS_BETWEEN, HAS_ANY_VALUE }

data class SurveyPointRangeLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicRangeCondition?,
    val values: List<Long>,
) : Serializable
