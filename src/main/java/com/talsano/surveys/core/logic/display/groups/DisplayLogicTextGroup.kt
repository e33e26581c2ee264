/*
 * Matches one text display-logic group against a typed answer. The contains tests ignore case by
 * lowercasing both the answer and each value. valueOperator decides whether all of the values or
 * any one of them must pass. The answered conditions look only at whether the text is blank, and
 * HAS_ANY_VALUE always matches.
 */
package com.talsano.surveys.core.logic.display.groups

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

enum class DisplayLogicTextGroupCondition {
    ANSWER_CONTAINS, ANSWER_DOES_NOT_CONTAIN, QUESTION_IS_ANSWERED, QUESTION_IS_NOT_ANSWERED, HAS_ANY_VALUE
}

data class DisplayLogicTextGroup(
    val condition: DisplayLogicTextGroupCondition,
    val value: List<String>,
    val valueOperator: AndOrOperator,
) {
    fun isSatisfiedBy(answer: QuestionAnswered.Text): Boolean {
        val text = answer.answer.lowercase()
        val contains = { v: String -> text.contains(v.lowercase()) }
        return when (condition) {
            DisplayLogicTextGroupCondition.ANSWER_CONTAINS -> when (valueOperator) {
                AndOrOperator.AND -> value.all(contains)
                AndOrOperator.OR -> value.any(contains)
            }
            DisplayLogicTextGroupCondition.ANSWER_DOES_NOT_CONTAIN -> when (valueOperator) {
                AndOrOperator.AND -> value.none(contains)
                // OR here means at least one value is missing: the answer "red car" with values
                // ["red", "blue"] gives true because "blue" is absent.
                AndOrOperator.OR -> value.any { !contains(it) }
            }
            DisplayLogicTextGroupCondition.QUESTION_IS_ANSWERED -> answer.answer.isNotBlank()
            DisplayLogicTextGroupCondition.QUESTION_IS_NOT_ANSWERED -> answer.answer.isBlank()
            DisplayLogicTextGroupCondition.HAS_ANY_VALUE -> true
        }
    }
}
