/*
 * Converts a multiple-choice display rule into the core model. It keeps the point id, maps the
 * group operator through toCoreOperator and rebuilds each group in the order of the source list.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.display.groups.DisplayLogicMultipleChoiceGroup
import com.talsano.surveys.core.logic.display.groups.DisplayLogicMultipleChoiceGroupCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.MultipleChoiceDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MultipleChoiceDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyLogicMultipleCondition

fun MultipleChoiceDisplayLogic.toCoreLogic() = com.talsano.surveys.core.logic.display.MultipleChoiceDisplayLogic(
    pointId = pointId,
    groups = groups.map { it.toCoreGroup() },
    groupOperator = groupOperator.toCoreOperator(),
)

/**
 * The group's value is passed through as is, and only the condition is translated.
 */
fun MultipleChoiceDisplayLogicGroup.toCoreGroup() = DisplayLogicMultipleChoiceGroup(
    condition = condition.toCoreCondition(),
    value = value,
)

/**
 * Each of the five conditions maps to the core constant of the same name. The when has no else
 * branch, so adding a constant to the entity enum fails compilation until it gets a branch here.
 */
fun SurveyLogicMultipleCondition.toCoreCondition(): DisplayLogicMultipleChoiceGroupCondition = when (this) {
    SurveyLogicMultipleCondition.IS_EXACTLY -> DisplayLogicMultipleChoiceGroupCondition.IS_EXACTLY
    SurveyLogicMultipleCondition.INCLUDES_ALL -> DisplayLogicMultipleChoiceGroupCondition.INCLUDES_ALL
    SurveyLogicMultipleCondition.INCLUDES_ANY -> DisplayLogicMultipleChoiceGroupCondition.INCLUDES_ANY
    SurveyLogicMultipleCondition.DOES_NOT_INCLUDE_ANY -> DisplayLogicMultipleChoiceGroupCondition.DOES_NOT_INCLUDE_ANY
    SurveyLogicMultipleCondition.HAS_ANY_VALUE -> DisplayLogicMultipleChoiceGroupCondition.HAS_ANY_VALUE
}
