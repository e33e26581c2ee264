/*
 * Evaluates display logic for matrix answers belonging to one point. A matching Matrix answer is
 * tested against each group, and the results are joined with AND or OR. equals, hashCode and
 * toString are written by hand over pointId, groups and groupOperator, giving this class value
 * semantics.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.groups.DisplayLogicMatrixGroup
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

class MatrixDisplayLogic(
    override val pointId: Long,
    val groups: List<DisplayLogicMatrixGroup>,
    val groupOperator: AndOrOperator
) : DisplayLogic() {

    /**
     * Non-Matrix answers and answers for a different pointId short-circuit to false. For an empty
     * groups list, AND returns true and OR returns false, following all() and any() on an empty
     * collection.
     */
    override fun isSatisfied(providedAnswer: QuestionAnswered): Boolean {
        return if (providedAnswer is QuestionAnswered.Matrix && providedAnswer.pointId == pointId) {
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

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatrixDisplayLogic) return false

        if (pointId != other.pointId) return false
        if (groups != other.groups) return false
        if (groupOperator != other.groupOperator) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 before adding the next field's hash, so the
     * same fields in a different order produce a different result.
     */
    override fun hashCode(): Int {
        var result = pointId.hashCode()
        result = 31 * result + groups.hashCode()
        result = 31 * result + groupOperator.hashCode()
        return result
    }

    override fun toString(): String {
        return "MatrixDisplayLogic(" +
                "pointId=$pointId, " +
                "groups=$groups, " +
                "groupOperator=$groupOperator" +
                ")"
    }

}
