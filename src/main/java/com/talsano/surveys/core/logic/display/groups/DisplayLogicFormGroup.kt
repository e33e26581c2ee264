/*
 * Tests one condition of a form display rule across the listed field ids, combining the per-field
 * results with AND or OR.
 */
package com.talsano.surveys.core.logic.display.groups

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

enum class DisplayLogicFormCondition { IS_FILLED_IN, IS_NOT_FILLED_IN, HAS_ANY_VALUE }

data class DisplayLogicFormGroup(
    val condition: DisplayLogicFormCondition,
    val filedIdOperator: AndOrOperator,
    val fieldId: List<Long>,
) {
    fun isSatisfiedBy(answer: QuestionAnswered.Form): Boolean {
        if (condition == DisplayLogicFormCondition.HAS_ANY_VALUE) return true
        // A field that is missing from the answers, or has null text, fails both IS_FILLED_IN and
        // IS_NOT_FILLED_IN; only blank text that is present counts as not filled in.
        val check = { id: Long ->
            val text = answer.answers.find { it.fieldId == id }?.answer
            if (condition == DisplayLogicFormCondition.IS_FILLED_IN) !text.isNullOrBlank() else text?.isBlank() == true
        }
        // An empty field id list never matches.
        return fieldId.isNotEmpty() && when (filedIdOperator) {
            AndOrOperator.AND -> fieldId.all(check)
            AndOrOperator.OR -> fieldId.any(check)
        }
    }
}
