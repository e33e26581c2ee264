/*
 * Jump rule for a text point, with the same five conditions as text display logic. operator joins
 * the checks against the several strings in values.
 */
package com.talsano.surveys.entities.survey.surveyLogic.text

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import java.io.Serializable

enum class SurveyLogicTextCondition {
    ANSWER_CONTAINS, ANSWER_DOES_NOT_CONTAIN, QUESTION_IS_ANSWERED, QUESTION_IS_NOT_ANSWERED, HAS_ANY_VALUE
}

data class SurveyPointTextLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicTextCondition?,
    val operator: SurveyLogicOperator?,
    val values: List<String>,
) : Serializable
