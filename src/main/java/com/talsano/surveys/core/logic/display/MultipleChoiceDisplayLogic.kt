/*
 * Evaluates display logic for multiple-choice answers tied to one point. Only a Multiple answer
 * carrying this pointId is considered; each group then judges it, and groupOperator decides
 * whether every group or just one must agree. Equality, hashing and the string form are defined
 * over the three constructor properties.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.groups.DisplayLogicMultipleChoiceGroup
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

class MultipleChoiceDisplayLogic(
    override val pointId: Long,
    val groups: List<DisplayLogicMultipleChoiceGroup>,
    val groupOperator: AndOrOperator
) : DisplayLogic() {

    /**
     * Under AND, three groups with results true, false, true give false, and the third group is
     * never evaluated. Under OR, the first true result ends the check. Every other answer type or
     * pointId yields false.
     */
    override fun isSatisfied(providedAnswer: QuestionAnswered): Boolean {
        return if (providedAnswer is QuestionAnswered.Multiple && providedAnswer.pointId == pointId) {
            when (groupOperator) {
                AndOrOperator.AND -> groups.all { group ->
                    group.isSatisfiedBy(providedAnswer)
                }
                AndOrOperator.OR -> groups.any { group ->
                    group.isSatisfiedBy(providedAnswer)
                }
            }
        } else {
            false
        }
    }

    /**
     * Groups are compared with list equality, so the same groups in a different order make two
     * instances unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultipleChoiceDisplayLogic) return false

        if (pointId != other.pointId) return false
        if (groups != other.groups) return false
        if (groupOperator != other.groupOperator) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pointId.hashCode()
        result = 31 * result + groups.hashCode()
        result = 31 * result + groupOperator.hashCode()
        return result
    }

    override fun toString(): String {
        return "MultipleChoiceDisplayLogic(" +
                "pointId=$pointId, " +
                "groups=$groups, " +
                "groupOperator=$groupOperator" +
                ")"
    }

}
