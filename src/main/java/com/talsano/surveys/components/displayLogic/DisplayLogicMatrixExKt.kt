/*
 * Converts a matrix display rule into the core model. Each group keeps its value and answer id
 * unchanged and gets its condition translated below. Its answer-id operator is mapped through
 * toCoreOperator alongside the group operator, and group order follows the source list.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.display.groups.DisplayLogicMatrixGroup
import com.talsano.surveys.core.logic.display.groups.DisplayLogicMatrixGroupCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.MatrixDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MatrixDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyLogicMatrixCondition

fun MatrixDisplayLogic.toCoreLogic() = com.talsano.surveys.core.logic.display.MatrixDisplayLogic(
    pointId = pointId,
    groups = groups.map { it.toCoreGroup() },
    groupOperator = groupOperator.toCoreOperator(),
)

fun MatrixDisplayLogicGroup.toCoreGroup() = DisplayLogicMatrixGroup(
    condition = condition.toCoreCondition(),
    value = value,
    answerId = answerId,
    answerIdOperator = answerIdOperator.toCoreOperator(),
)

/**
 * An exhaustive one-to-one mapping by name, including IS_BETWEEN. With no else branch, an added
 * entity condition breaks compilation until it is mapped.
 */
fun SurveyLogicMatrixCondition.toCoreCondition(): DisplayLogicMatrixGroupCondition = when (this) {
    SurveyLogicMatrixCondition.IS -> DisplayLogicMatrixGroupCondition.IS
    SurveyLogicMatrixCondition.IS_NOT -> DisplayLogicMatrixGroupCondition.IS_NOT
    SurveyLogicMatrixCondition.IS_BETWEEN -> DisplayLogicMatrixGroupCondition.IS_BETWEEN
    SurveyLogicMatrixCondition.HAS_ANY_VALUE -> DisplayLogicMatrixGroupCondition.HAS_ANY_VALUE
}
