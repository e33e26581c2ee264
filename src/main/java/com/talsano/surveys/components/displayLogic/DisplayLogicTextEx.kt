/*
 * Converts text-question display logic from the survey entities into the core model used when
 * answers are evaluated. toCoreLogic keeps pointId and maps every group through toCoreGroup.
 * toCoreGroup maps the condition through toCoreCondition and carries the group's value and value
 * operator across unchanged.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.display.TextDisplayLogic
import com.talsano.surveys.core.logic.display.groups.DisplayLogicTextGroup
import com.talsano.surveys.core.logic.display.groups.DisplayLogicTextGroupCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.TextDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyLogicTextCondition
import com.talsano.surveys.entities.survey.surveyLogic.display.TextDisplayLogic as TextDisplayLogicEntity

/**
 * This is an exhaustive when without else, so adding a SurveyLogicTextCondition constant breaks
 * compilation until it gets a core counterpart here.
 */
internal fun SurveyLogicTextCondition.toCoreCondition(): DisplayLogicTextGroupCondition {
    return when (this) {
        SurveyLogicTextCondition.ANSWER_CONTAINS -> DisplayLogicTextGroupCondition.ANSWER_CONTAINS
        SurveyLogicTextCondition.ANSWER_DOES_NOT_CONTAIN -> DisplayLogicTextGroupCondition.ANSWER_DOES_NOT_CONTAIN
        SurveyLogicTextCondition.QUESTION_IS_ANSWERED -> DisplayLogicTextGroupCondition.QUESTION_IS_ANSWERED
        SurveyLogicTextCondition.QUESTION_IS_NOT_ANSWERED -> DisplayLogicTextGroupCondition.QUESTION_IS_NOT_ANSWERED
        SurveyLogicTextCondition.HAS_ANY_VALUE -> DisplayLogicTextGroupCondition.HAS_ANY_VALUE
    }
}

internal fun TextDisplayLogicGroup.toCoreGroup(): DisplayLogicTextGroup {
    // The arguments are positional, so their order must match the DisplayLogicTextGroup
    // constructor: condition, value, then value operator.
    return DisplayLogicTextGroup(
        condition.toCoreCondition(),
        value,
        valueOperator.toCoreOperator()
    )
}

internal fun TextDisplayLogicEntity.toCoreLogic(): TextDisplayLogic {
    return TextDisplayLogic(
        pointId = pointId,
        groups = groups.map { it.toCoreGroup() },
        groupOperator = groupOperator.toCoreOperator()
    )
}
