/*
 * Evaluates display logic for form answers bound to one point. An answer passes only if it is a
 * Form answer with the same pointId, and its groups are then combined by groupOperator.
 * Value-based equals and hashCode let two instances built from the same data compare equal.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.groups.DisplayLogicFormGroup
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

class FormDisplayLogic(
    override val pointId: Long,
    val groups: List<DisplayLogicFormGroup>,
    val groupOperator: AndOrOperator
) : DisplayLogic() {

    /**
     * Take two groups where only one passes: AND gives false and OR gives true. all() stops at the
     * first failing group and any() at the first passing one, so later groups are not evaluated.
     */
    override fun isSatisfied(providedAnswer: QuestionAnswered): Boolean {
        return if (providedAnswer is QuestionAnswered.Form && providedAnswer.pointId == pointId) {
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
        if (other !is FormDisplayLogic) return false

        if (pointId != other.pointId) return false
        if (groups != other.groups) return false
        if (groupOperator != other.groupOperator) return false

        return true
    }

    /**
     * This hashes the same fields equals compares, in the same order, so equal instances always
     * share a hash code.
     */
    override fun hashCode(): Int {
        var result = pointId.hashCode()
        result = 31 * result + groups.hashCode()
        result = 31 * result + groupOperator.hashCode()
        return result
    }

    override fun toString(): String {
        return "FormDisplayLogic(" +
                "pointId=$pointId, " +
                "groups=$groups, " +
                "groupOperator=$groupOperator" +
                ")"
    }

}
