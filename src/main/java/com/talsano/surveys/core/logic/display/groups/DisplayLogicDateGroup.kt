/*
 * Tests one condition of a date display rule by whether the date answer is filled in.
 */
package com.talsano.surveys.core.logic.display.groups

import com.talsano.surveys.core.logic.display.models.QuestionAnswered

enum class DisplayLogicDateGroupCondition { HAS_ANY_VALUE, QUESTION_IS_ANSWERED, QUESTION_IS_NOT_ANSWERED }

data class DisplayLogicDateGroup(
    val condition: DisplayLogicDateGroupCondition,
    val value: List<String>,
) {
    fun isSatisfiedBy(answer: QuestionAnswered.Date): Boolean = when (condition) {
        DisplayLogicDateGroupCondition.HAS_ANY_VALUE -> true
        // A whitespace-only answer counts as unanswered, so "  " satisfies
        // QUESTION_IS_NOT_ANSWERED.
        DisplayLogicDateGroupCondition.QUESTION_IS_ANSWERED -> answer.answer.isNotBlank()
        DisplayLogicDateGroupCondition.QUESTION_IS_NOT_ANSWERED -> answer.answer.isBlank()
    }
}
