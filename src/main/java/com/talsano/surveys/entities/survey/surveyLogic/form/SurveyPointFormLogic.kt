/*
 * Jump rule of a form point: logicOperator joins its groups, and each group applies its condition
 * to the listed field ids, joined by fieldOperator.
 */
package com.talsano.surveys.entities.survey.surveyLogic.form

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import java.io.Serializable

enum class SurveyLogicFormCondition { IS_FILLED_IN, IS_NOT_FILLED_IN, HAS_ANY_VALUE }

data class SurveyLogicFormGroup(
    val condition: SurveyLogicFormCondition?,
    val fieldOperator: SurveyLogicOperator?,
    val fields: List<Long>,
) : Serializable

data class SurveyPointFormLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val logicOperator: SurveyLogicOperator?,
    val groups: List<SurveyLogicFormGroup>,
) : Serializable
