/*
 * Converts single-choice display logic from the survey entities into the core model that is
 * checked against answers. toCoreLogic is the entry point: it keeps pointId and turns each entity
 * group into a core group through toCoreGroup. toCoreGroup in turn maps the condition enum through
 * toCoreCondition.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.display.SingleChoiceDisplayLogic
import com.talsano.surveys.core.logic.display.groups.DisplayLogicSingleChoiceGroup
import com.talsano.surveys.core.logic.display.groups.DisplayLogicSingleChoiceGroupCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.SingleChoiceDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.SingleChoiceDisplayLogic as SingleChoiceDisplayLogicEntity

/**
 * The when has no else branch, so a new SurveyLogicSingleCondition constant stops compilation
 * until it is mapped here.
 */
internal fun SurveyLogicSingleCondition.toCoreCondition(): DisplayLogicSingleChoiceGroupCondition {
    return when (this) {
        SurveyLogicSingleCondition.IS -> DisplayLogicSingleChoiceGroupCondition.IS
        SurveyLogicSingleCondition.IS_NOT -> DisplayLogicSingleChoiceGroupCondition.IS_NOT
        SurveyLogicSingleCondition.HAS_ANY_VALUE -> DisplayLogicSingleChoiceGroupCondition.HAS_ANY_VALUE
    }
}

internal fun SingleChoiceDisplayLogicGroup.toCoreGroup(): DisplayLogicSingleChoiceGroup {
    return DisplayLogicSingleChoiceGroup(
        condition.toCoreCondition(),
        value
    )
}

internal fun SingleChoiceDisplayLogicEntity.toCoreLogic(): SingleChoiceDisplayLogic {
    return SingleChoiceDisplayLogic(
        pointId = pointId,
        groups = groups.map { it.toCoreGroup() },
        groupOperator = groupOperator.toCoreOperator()
    )
}
