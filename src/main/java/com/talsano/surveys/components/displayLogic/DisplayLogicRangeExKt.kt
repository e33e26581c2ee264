/*
 * Converts a range display rule into the core model. The point id and each group's value pass
 * through unchanged, conditions are translated by name, and the group operator goes through
 * toCoreOperator. Groups keep their order.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.display.groups.DisplayLogicRangeGroup
import com.talsano.surveys.core.logic.display.groups.DisplayLogicRangeGroupCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.RangeDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.RangeDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyLogicRangeCondition

fun RangeDisplayLogic.toCoreLogic() = com.talsano.surveys.core.logic.display.RangeDisplayLogic(
    pointId = pointId,
    groups = groups.map { it.toCoreGroup() },
    groupOperator = groupOperator.toCoreOperator(),
)

fun RangeDisplayLogicGroup.toCoreGroup() = DisplayLogicRangeGroup(
    condition = condition.toCoreCondition(),
    value = value,
)

/**
 * There is no else branch, so a new entity condition must be mapped here before the file compiles.
 * IS_BETWEEN maps to IS_BETWEEN like the rest.
 */
fun SurveyLogicRangeCondition.toCoreCondition(): DisplayLogicRangeGroupCondition = when (this) {
    SurveyLogicRangeCondition.IS -> DisplayLogicRangeGroupCondition.IS
    SurveyLogicRangeCondition.IS_NOT -> DisplayLogicRangeGroupCondition.IS_NOT
    SurveyLogicRangeCondition.IS_BETWEEN -> DisplayLogicRangeGroupCondition.IS_BETWEEN
    SurveyLogicRangeCondition.HAS_ANY_VALUE -> DisplayLogicRangeGroupCondition.HAS_ANY_VALUE
}
