/*
 * Evaluates a suggestion's display-logic rules against answers: AND needs every rule, OR needs any
 * rule, to match some answer with the same pointId.
 */
@file:JvmName("QuestionSuggestionKt")

package com.talsano.surveys.core.logic.display.models

import com.talsano.surveys.core.logic.core.AndOrOperator

fun QuestionSuggestion.isSatisfiedBy(answers: List<QuestionAnswered>): Boolean {
    // With no rules the check passes even under OR, where any() would otherwise return false.
    if (displayLogic.isEmpty()) {
        return true
    }
    return when (displayLogicOperator) {
        AndOrOperator.AND -> displayLogic.isNullOrEmpty() || displayLogic.all { dl ->
            answers.isNullOrEmpty().not() && answers.any { a -> a.pointId == dl.pointId && dl.isSatisfied(a) }
        }

        AndOrOperator.OR -> {
            displayLogic.isNullOrEmpty().not() && displayLogic.any { dl ->
                answers.isNullOrEmpty().not() && answers.any { a -> a.pointId == dl.pointId && dl.isSatisfied(a) }
            }
        }
    }
}
