/*
 * Decides whether a display rule tied to one text question holds for a given answer.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.groups.DisplayLogicTextGroup
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

data class TextDisplayLogic(
    override val pointId: Long,
    val groups: List<DisplayLogicTextGroup>,
    val groupOperator: AndOrOperator
) : DisplayLogic() {
    /**
     * An answer of another type, or to another point, fails; with no groups, AND holds and OR
     * fails.
     */
    override fun isSatisfied(providedAnswer: QuestionAnswered): Boolean =
        providedAnswer is QuestionAnswered.Text && providedAnswer.pointId == pointId && when (groupOperator) {
            AndOrOperator.AND -> groups.all { it.isSatisfiedBy(providedAnswer) }
            AndOrOperator.OR -> groups.any { it.isSatisfiedBy(providedAnswer) }
        }
}
