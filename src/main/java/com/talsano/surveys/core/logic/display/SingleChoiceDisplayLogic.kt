/*
 * Decides whether a display rule tied to one single-choice question holds for a given answer.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.groups.DisplayLogicSingleChoiceGroup
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

data class SingleChoiceDisplayLogic(
    override val pointId: Long,
    val groups: List<DisplayLogicSingleChoiceGroup>,
    val groupOperator: AndOrOperator
) : DisplayLogic() {
    /**
     * The answer must be a single-choice answer to this point; after that, an empty group list
     * makes AND true and OR false.
     */
    override fun isSatisfied(providedAnswer: QuestionAnswered): Boolean =
        providedAnswer is QuestionAnswered.Single && providedAnswer.pointId == pointId && when (groupOperator) {
            AndOrOperator.AND -> groups.all { it.isSatisfiedBy(providedAnswer) }
            AndOrOperator.OR -> groups.any { it.isSatisfiedBy(providedAnswer) }
        }
}
