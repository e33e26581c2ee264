/*
 * Tests one condition of a matrix display rule row by row, combining the listed rows with AND or
 * OR.
 */
package com.talsano.surveys.core.logic.display.groups

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

enum class DisplayLogicMatrixGroupCondition { IS, IS_NOT, IS_BETWEEN, HAS_ANY_VALUE }

/** answerId holds the row ids, value the column ids the condition tests. */
data class DisplayLogicMatrixGroup(
    val condition: DisplayLogicMatrixGroupCondition,
    val value: List<Long>,
    val answerId: List<Long>,
    val answerIdOperator: AndOrOperator,
) {
    fun isSatisfiedBy(answer: QuestionAnswered.Matrix): Boolean {
        if (condition == DisplayLogicMatrixGroupCondition.HAS_ANY_VALUE) return true
        // A row without an answer fails every condition, IS_NOT included.
        val check = { rowId: Long ->
            val column = answer.answers.find { it.rowId == rowId }?.columnId
            column != null && when (condition) {
                DisplayLogicMatrixGroupCondition.IS -> value.contains(column)
                DisplayLogicMatrixGroupCondition.IS_NOT -> !value.contains(column)
                // The range is inclusive and needs exactly two values. For [2, 4], columns 2 to 4
                // pass and 5 fails; a first value above the second matches nothing.
                DisplayLogicMatrixGroupCondition.IS_BETWEEN -> value.size == 2 && column in value[0]..value[1]
                DisplayLogicMatrixGroupCondition.HAS_ANY_VALUE -> true
            }
        }
        // An empty list of rows never matches.
        return answerId.isNotEmpty() && when (answerIdOperator) {
            AndOrOperator.AND -> answerId.all(check)
            AndOrOperator.OR -> answerId.any(check)
        }
    }
}
