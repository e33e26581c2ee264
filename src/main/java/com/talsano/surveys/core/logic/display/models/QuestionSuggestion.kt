/*
 * Ties a question id to its display-logic rules, which isSatisfiedBy combines with the AND or OR
 * operator.
 */
package com.talsano.surveys.core.logic.display.models

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.DisplayLogic

data class QuestionSuggestion(
    val questionId: Long,
    val displayLogicOperator: AndOrOperator,
    val displayLogic: List<DisplayLogic>,
)
