/*
 * Matrix jump rule and its evaluation against an answer that maps row ids to column ids. The
 * column chosen in each listed row is tested, and then AND or OR joins the results across the
 * rows.
 */
package com.talsano.surveys.entities.survey.surveyLogic.matrix

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import java.io.Serializable

enum class SurveyLogicMatrixCondition { IS, IS_NOT, IS_BETWEEN, HAS_ANY_VALUE }

/** rows are the matrix row ids the condition applies to, values the column ids it tests. */
data class SurveyPointMatrixLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicMatrixCondition?,
    val rowOperator: SurveyLogicOperator?,
    val rows: List<Long>,
    val values: List<Long>,
) : Serializable

/** answer maps a row id to its chosen column id. */
fun SurveyPointMatrixLogic.isSatisfiedBy(answer: Map<Long, Long>): Boolean {
    // A rule with no condition never matches. HAS_ANY_VALUE matches at once, even when there are
    // no rows and no answers.
    val condition = condition ?: return false
    if (condition == SurveyLogicMatrixCondition.HAS_ANY_VALUE) return true
    val check = { row: Long ->
        val column = answer[row]
        column != null && when (condition) {
            SurveyLogicMatrixCondition.IS -> values.contains(column)
            SurveyLogicMatrixCondition.IS_NOT -> !values.contains(column)
            // IS_BETWEEN needs exactly two values, taken as inclusive bounds: values [2, 4] accept
            // column 3, while values [4, 2] accept nothing.
            SurveyLogicMatrixCondition.IS_BETWEEN -> values.size == 2 && column in values[0]..values[1]
            SurveyLogicMatrixCondition.HAS_ANY_VALUE -> true
        }
    }
    // Empty rows or a null rowOperator give false. An unanswered row fails check even under
    // IS_NOT, so under AND a single skipped row fails the whole rule.
    return rows.isNotEmpty() && when (rowOperator ?: return false) {
        SurveyLogicOperator.AND -> rows.all(check)
        SurveyLogicOperator.OR -> rows.any(check)
    }
}
