/*
 * Matches one single-choice display-logic group against an answer: IS and IS_NOT test whether the
 * chosen id is in value, and HAS_ANY_VALUE always matches.
 */
package com.talsano.surveys.core.logic.display.groups

import com.talsano.surveys.core.logic.display.models.QuestionAnswered

enum class DisplayLogicSingleChoiceGroupCondition { IS, IS_NOT, HAS_ANY_VALUE }

data class DisplayLogicSingleChoiceGroup(
    val condition: DisplayLogicSingleChoiceGroupCondition,
    val value: List<Long>,
) {
    fun isSatisfiedBy(answer: QuestionAnswered.Single): Boolean {
        // With no choice made, IS and IS_NOT both fail, so IS_NOT with value [5] is not met by an
        // empty answer.
        val id = answer.answerId ?: return condition == DisplayLogicSingleChoiceGroupCondition.HAS_ANY_VALUE
        return when (condition) {
            DisplayLogicSingleChoiceGroupCondition.IS -> value.contains(id)
            DisplayLogicSingleChoiceGroupCondition.IS_NOT -> !value.contains(id)
            DisplayLogicSingleChoiceGroupCondition.HAS_ANY_VALUE -> true
        }
    }
}
