/*
 * Tests one condition of a multiple-choice display rule against the selected ids.
 */
package com.talsano.surveys.core.logic.display.groups

import com.talsano.surveys.core.logic.display.models.QuestionAnswered

enum class DisplayLogicMultipleChoiceGroupCondition {
    IS_EXACTLY, INCLUDES_ALL, INCLUDES_ANY, DOES_NOT_INCLUDE_ANY, HAS_ANY_VALUE
}

data class DisplayLogicMultipleChoiceGroup(
    val condition: DisplayLogicMultipleChoiceGroupCondition,
    val value: List<Long>,
) {
    fun isSatisfiedBy(answer: QuestionAnswered.Multiple): Boolean {
        val ids = answer.answersIds
        return when (condition) {
            // Sorting ignores order but keeps duplicates, so [3, 1] matches a value of [1, 3]; an
            // empty selection never matches.
            DisplayLogicMultipleChoiceGroupCondition.IS_EXACTLY -> ids.isNotEmpty() && ids.sorted() == value.sorted()
            // Without the emptiness check, an empty value list would match any selection.
            DisplayLogicMultipleChoiceGroupCondition.INCLUDES_ALL -> value.isNotEmpty() && ids.containsAll(value)
            DisplayLogicMultipleChoiceGroupCondition.INCLUDES_ANY -> ids.any { it in value }
            // An empty selection fails here, just as it fails INCLUDES_ANY.
            DisplayLogicMultipleChoiceGroupCondition.DOES_NOT_INCLUDE_ANY -> ids.isNotEmpty() && ids.none { it in value }
            DisplayLogicMultipleChoiceGroupCondition.HAS_ANY_VALUE -> true
        }
    }
}
