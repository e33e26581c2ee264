/*
 * Tests one condition of a range display rule against the chosen answer id.
 */
package com.talsano.surveys.core.logic.display.groups

import com.talsano.surveys.core.logic.display.models.QuestionAnswered

enum class DisplayLogicRangeGroupCondition { IS, IS_NOT, IS_BETWEEN, HAS_ANY_VALUE }

data class DisplayLogicRangeGroup(
    val condition: DisplayLogicRangeGroupCondition,
    val value: List<Long>,
) {
    fun isSatisfiedBy(answer: QuestionAnswered.Range): Boolean {
        // With no answer id only HAS_ANY_VALUE holds, so IS_NOT fails too.
        val id = answer.answerId ?: return condition == DisplayLogicRangeGroupCondition.HAS_ANY_VALUE
        return when (condition) {
            DisplayLogicRangeGroupCondition.IS -> value.contains(id)
            DisplayLogicRangeGroupCondition.IS_NOT -> !value.contains(id)
            // The range is inclusive and needs exactly two values: for [3, 7], ids 3 and 7 both
            // pass.
            DisplayLogicRangeGroupCondition.IS_BETWEEN -> value.size == 2 && id in value[0]..value[1]
            DisplayLogicRangeGroupCondition.HAS_ANY_VALUE -> true
        }
    }
}
