/*
 * Converts a form display rule into the core model. The point id is kept, and each group gets its
 * condition translated and its field-id operator mapped through toCoreOperator. The group operator
 * is mapped the same way, and group order is preserved.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.display.FormDisplayLogic as CoreFormDisplayLogic
import com.talsano.surveys.core.logic.display.groups.DisplayLogicFormCondition
import com.talsano.surveys.core.logic.display.groups.DisplayLogicFormGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.FormDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.FormDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition

fun FormDisplayLogic.toCoreLogic() = CoreFormDisplayLogic(
    pointId = pointId,
    groups = groups.map { it.toCoreGroup() },
    groupOperator = groupOperator.toCoreOperator(),
)

fun FormDisplayLogicGroup.toCoreGroup() = DisplayLogicFormGroup(
    condition = condition.toCoreCondition(),
    filedIdOperator = fieldIdOperator.toCoreOperator(),
    fieldId = fieldId,
)

/**
 * Maps constants one-to-one by name. With no else branch, a new entity condition must be added
 * here before the code compiles.
 */
fun SurveyLogicFormCondition.toCoreCondition(): DisplayLogicFormCondition = when (this) {
    SurveyLogicFormCondition.IS_FILLED_IN -> DisplayLogicFormCondition.IS_FILLED_IN
    SurveyLogicFormCondition.IS_NOT_FILLED_IN -> DisplayLogicFormCondition.IS_NOT_FILLED_IN
    SurveyLogicFormCondition.HAS_ANY_VALUE -> DisplayLogicFormCondition.HAS_ANY_VALUE
}
