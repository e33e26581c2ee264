/*
 * Converts a date-question display rule from the survey entity model into the core logic model.
 * The point id is kept, and each group is rebuilt in list order with its condition translated and
 * its value passed through unchanged. The group operator is mapped through toCoreOperator.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.display.groups.DisplayLogicDateGroup
import com.talsano.surveys.core.logic.display.groups.DisplayLogicDateGroupCondition
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyLogicDateCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.DateDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.DateDisplayLogicGroup

fun DateDisplayLogic.toCoreLogic() = com.talsano.surveys.core.logic.display.DateDisplayLogic(
    pointId = pointId,
    groups = groups.map { it.toCoreGroup() },
    groupOperator = groupOperator.toCoreOperator(),
)

fun DateDisplayLogicGroup.toCoreGroup() = DisplayLogicDateGroup(
    condition = condition.toCoreCondition(),
    value = value,
)

/**
 * Maps each constant to the core constant of the same name. The when has no else branch, so a new
 * entity constant stops compilation until it is mapped here.
 */
fun SurveyLogicDateCondition.toCoreCondition(): DisplayLogicDateGroupCondition = when (this) {
    SurveyLogicDateCondition.HAS_ANY_VALUE -> DisplayLogicDateGroupCondition.HAS_ANY_VALUE
    SurveyLogicDateCondition.QUESTION_IS_ANSWERED -> DisplayLogicDateGroupCondition.QUESTION_IS_ANSWERED
    SurveyLogicDateCondition.QUESTION_IS_NOT_ANSWERED -> DisplayLogicDateGroupCondition.QUESTION_IS_NOT_ANSWERED
}
