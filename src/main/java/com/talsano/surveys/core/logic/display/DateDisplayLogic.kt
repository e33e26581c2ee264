/*
 * Decides whether a date answer satisfies the display logic tied to one point. isSatisfied first
 * filters by answer type and pointId, then combines the per-group results with the AND/OR
 * operator. equals, hashCode and toString all cover the same three properties.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.groups.DisplayLogicDateGroup
import com.talsano.surveys.core.logic.display.models.QuestionAnswered

class DateDisplayLogic(
    override val pointId: Long,
    val groups: List<DisplayLogicDateGroup>,
    val groupOperator: AndOrOperator
) : DisplayLogic() {

    /**
     * An answer of another type, or one for another point, returns false without any group being
     * checked. With an empty groups list, AND yields true because all() holds on an empty list,
     * while OR yields false because any() does not.
     */
    override fun isSatisfied(providedAnswer: QuestionAnswered): Boolean {
        return if (providedAnswer is QuestionAnswered.Date && providedAnswer.pointId == pointId) {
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
        if (other !is DateDisplayLogic) return false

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
        return "DateDisplayLogic(pointId=$pointId, groups=$groups, groupOperator=$groupOperator)"
    }

}
