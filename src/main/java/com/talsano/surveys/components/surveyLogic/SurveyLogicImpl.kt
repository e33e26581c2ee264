/*
 * Picks the next survey point for each question type by checking routing logics against the
 * respondent's answer. Each get...NextPointId method sorts its logics by orderNumber, takes the
 * first one whose check returns true, and returns that logic's goTo, or null when none matches.
 * The resolve functions look only at the answer and one logic, and a null condition or operator
 * makes that logic fail. Form logic nests: resolveFormLogic combines groups with its
 * logicOperator, and each group's condition picks one of three field-level helpers. Matrix logics
 * are checked through the imported isSatisfiedBy extension.
 */
package com.talsano.surveys.components.surveyLogic

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyLogicDateCondition
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyPointDateLogic
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormGroup
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyPointMatrixLogic
import com.talsano.surveys.entities.survey.surveyLogic.matrix.isSatisfiedBy
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyLogicMultipleCondition
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyPointMultipleLogic
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyLogicRangeCondition
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyLogicTextCondition
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyPointTextLogic

internal class SurveyLogicImpl : SurveyLogic {

    companion object {
        /**
         * Field id that, when listed in a form group's fields, makes the has-any-value check pass
         * without looking at the answers.
         */
        const val NONE_ANSWER_ID = -1L
    }

    override fun getTextQuestionNextPointId(
        answer: String?,
        logics: List<SurveyPointTextLogic>,
    ): Long? {
        // sortedBy is stable, so logics that share an orderNumber are tried in their list order.
        // firstOrNull stops at the first match, so later logics are never evaluated. An empty
        // logics list yields null.
        val suitableLogic = logics.sortedBy { it.orderNumber }
            .firstOrNull { resolveTextLogic(answer, it) }

        return suitableLogic?.goTo
    }

    /**
     * Matching is a case-insensitive substring search, because both the answer and each value are
     * lowercased first. A null condition or operator makes the logic fail before any branch runs.
     */
    fun resolveTextLogic(answer: String?, surveyLogic: SurveyPointTextLogic): Boolean {
        return when (surveyLogic.condition ?: return false) {
            SurveyLogicTextCondition.ANSWER_CONTAINS -> {
                when (surveyLogic.operator ?: return false) {
                    SurveyLogicOperator.OR -> {
                        // The isNotEmpty guard makes OR fail when there are no values. For
                        // example, answer "Blue sky" with values ["SKY", "red"] matches because
                        // "blue sky" contains "sky".
                        surveyLogic.values.isNotEmpty() && surveyLogic.values.any {
                            answer?.lowercase()?.contains(it.lowercase()) ?: false
                        }
                    }
                    SurveyLogicOperator.AND -> {
                        // all returns true on an empty values list, so AND with no values matches
                        // any answer. A null answer fails each value through the ?: false
                        // fallback.
                        surveyLogic.values.all {
                            answer?.lowercase()?.contains(it.lowercase()) ?: false
                        }
                    }
                }
            }
            SurveyLogicTextCondition.ANSWER_DOES_NOT_CONTAIN -> {
                when (surveyLogic.operator ?: return false) {
                    SurveyLogicOperator.OR -> {
                        surveyLogic.values.isNotEmpty() && surveyLogic.values.any {
                            // The == false comparison makes a null answer fail, because a null
                            // answer gives null rather than false. With values ["a", "b"] and
                            // answer "ab", no value is absent, so OR fails.
                            answer?.lowercase()?.contains(it.lowercase()) == false
                        }
                    }
                    SurveyLogicOperator.AND -> {
                        // Every value must be absent from the answer for AND to match. A null
                        // answer fails, and an empty values list makes all return true.
                        surveyLogic.values.all {
                            answer?.lowercase()?.contains(it.lowercase()) == false
                        }
                    }
                }
            }
            SurveyLogicTextCondition.QUESTION_IS_ANSWERED -> {
                // Answers made only of whitespace count as unanswered, both here and in the next
                // branch.
                answer != null && answer.isNotBlank()
            }
            SurveyLogicTextCondition.QUESTION_IS_NOT_ANSWERED -> {
                answer == null || answer.isBlank()
            }
            SurveyLogicTextCondition.HAS_ANY_VALUE -> {
                true
            }
        }
    }

    override fun getDateQuestionNextPointId(
        answer: String?,
        logics: List<SurveyPointDateLogic>,
    ): Long? {
        val suitableLogic = logics.sortedBy { it.orderNumber }
            .firstOrNull { resolveDateLogic(answer, it) }

        return suitableLogic?.goTo
    }

    /**
     * Date answers are only checked for presence. The string is never parsed, so any non-blank
     * text counts as answered.
     */
    fun resolveDateLogic(answer: String?, surveyLogic: SurveyPointDateLogic): Boolean {
        return when (surveyLogic.condition ?: return false) {
            SurveyLogicDateCondition.QUESTION_IS_ANSWERED -> {
                answer != null && answer.isNotBlank()
            }
            SurveyLogicDateCondition.QUESTION_IS_NOT_ANSWERED -> {
                answer == null || answer.isBlank()
            }
            SurveyLogicDateCondition.HAS_ANY_VALUE -> {
                true
            }
        }
    }

    override fun getRangeQuestionNextPointId(
        answerId: Long?,
        logics: List<SurveyPointRangeLogic>,
    ): Long? {
        val suitableLogic = logics.sortedBy { it.orderNumber }
            .firstOrNull { resolveRangeLogic(answerId, it) }

        return suitableLogic?.goTo
    }

    fun resolveRangeLogic(answerId: Long?, surveyLogic: SurveyPointRangeLogic): Boolean {
        // With no selected id, only a HAS_ANY_VALUE logic matches. IS_NOT therefore fails on a
        // missing answer, and a null condition compares unequal and gives false.
        val id = answerId ?: return surveyLogic.condition == SurveyLogicRangeCondition.HAS_ANY_VALUE

        return when (surveyLogic.condition ?: return false) {
            SurveyLogicRangeCondition.IS -> {
                surveyLogic.values.contains(id)
            }
            SurveyLogicRangeCondition.IS_NOT -> {
                surveyLogic.values.contains(id).not()
            }
            SurveyLogicRangeCondition.IS_BETWEEN -> {
                if (surveyLogic.values.size == 2) {
                    // The bounds are inclusive and taken in list order. Values [3, 7] match ids 3
                    // through 7, while [7, 3] build an empty range that matches nothing. A values
                    // list of any other size fails.
                    val range = surveyLogic.values[0]..surveyLogic.values[1]
                    range.contains(id)
                } else {
                    false
                }
            }
            SurveyLogicRangeCondition.HAS_ANY_VALUE -> {
                true
            }
        }
    }

    override fun getSingleQuestionNextPointId(
        answerId: Long?,
        logics: List<SurveyPointSingleLogic>,
    ): Long? {
        val suitableLogic = logics.sortedBy { it.orderNumber }
            .firstOrNull { resolveSingleLogic(answerId, it) }

        return suitableLogic?.goTo
    }

    fun resolveSingleLogic(answerId: Long?, surveyLogic: SurveyPointSingleLogic): Boolean {
        // A missing answer is handled the same way as in resolveRangeLogic: only HAS_ANY_VALUE
        // matches it.
        val id = answerId ?: return surveyLogic.condition == SurveyLogicSingleCondition.HAS_ANY_VALUE

        return when (surveyLogic.condition ?: return false) {
            SurveyLogicSingleCondition.IS -> {
                surveyLogic.values.contains(id)
            }
            SurveyLogicSingleCondition.IS_NOT -> {
                // True for any selected id that is not listed, including when values is empty.
                surveyLogic.values.contains(id).not()
            }
            SurveyLogicSingleCondition.HAS_ANY_VALUE -> {
                true
            }
        }
    }

    override fun getMultipleQuestionNextPointId(
        answersIds: List<Long>,
        logics: List<SurveyPointMultipleLogic>,
    ): Long? {
        val suitableLogic = logics.sortedBy { it.orderNumber }
            .firstOrNull { resolveMultipleLogic(answersIds, it) }

        return suitableLogic?.goTo
    }

    fun resolveMultipleLogic(
        answerIds: List<Long>,
        surveyLogic: SurveyPointMultipleLogic,
    ): Boolean {
        return when (surveyLogic.condition ?: return false) {
            SurveyLogicMultipleCondition.IS_EXACTLY -> {
                if (answerIds.isEmpty()) {
                    false
                } else {
                    // Sorting makes order irrelevant but keeps duplicates. Answers [2, 1] equal
                    // values [1, 2], while [1, 1, 2] do not. An empty selection never matches,
                    // even when values is also empty.
                    answerIds.sorted() == surveyLogic.values.sorted()
                }
            }
            SurveyLogicMultipleCondition.INCLUDES_ALL -> {
                // Extra selected ids are allowed. For example, answers [1, 2, 3] include all of
                // the values [1, 3].
                surveyLogic.values.isNotEmpty() && answerIds.containsAll(surveyLogic.values)
            }
            SurveyLogicMultipleCondition.INCLUDES_ANY -> {
                var result = false
                // Every selected id is scanned with no early stop, and the result is true if any
                // of them is listed. Empty answers or empty values give false.
                answerIds.forEach {
                    if (surveyLogic.values.contains(it))
                        result = true
                }
                result
            }
            SurveyLogicMultipleCondition.DOES_NOT_INCLUDE_ANY -> {
                if (answerIds.isEmpty()) {
                    false
                } else {
                    // The result starts true and turns false when a listed id is found. With empty
                    // values, every non-empty selection matches.
                    var result = true
                    answerIds.forEach {
                        if (surveyLogic.values.contains(it))
                            result = false
                    }
                    result
                }
            }
            SurveyLogicMultipleCondition.HAS_ANY_VALUE -> {
                true
            }
        }
    }

    override fun getFormQuestionNextPointId(
        answers: List<Pair<Long, String?>>,
        logics: List<SurveyPointFormLogic>,
    ): Long? {
        val suitableLogic = logics.sortedBy { it.orderNumber }
            .firstOrNull { resolveFormLogic(answers, it) }

        return suitableLogic?.goTo
    }

    /**
     * Groups are combined by logicOperator. With no groups, the logic fails under both operators.
     */
    fun resolveFormLogic(
        answers: List<Pair<Long, String?>>,
        surveyLogic: SurveyPointFormLogic,
    ): Boolean {
        return when (surveyLogic.logicOperator ?: return false) {
            SurveyLogicOperator.OR -> {
                surveyLogic.groups.isNotEmpty() && surveyLogic.groups.any {
                    resolveFormGroup(answers, it)
                }
            }
            SurveyLogicOperator.AND -> {
                surveyLogic.groups.isNotEmpty() && surveyLogic.groups.all {
                    resolveFormGroup(answers, it)
                }
            }
        }
    }

    fun resolveFormGroup(
        answers: List<Pair<Long, String?>>,
        surveyLogicGroup: SurveyLogicFormGroup,
    ): Boolean {
        // Each answer pair holds a form field id and the text entered for it. The helpers look up
        // these pairs by field id.
        return when (surveyLogicGroup.condition ?: return false) {
            SurveyLogicFormCondition.IS_FILLED_IN -> {
                resolveIsFilledInFormLogic(answers, surveyLogicGroup)
            }
            SurveyLogicFormCondition.IS_NOT_FILLED_IN -> {
                resolveIsNotFilledInFormLogic(answers, surveyLogicGroup)
            }
            SurveyLogicFormCondition.HAS_ANY_VALUE -> {
                resolveHasAnyValueFormLogic(answers, surveyLogicGroup)
            }
        }
    }

    /**
     * Passes at once when any group field is NONE_ANSWER_ID. Otherwise it only checks that the
     * field ids appear among the answers and ignores their text, so a blank or null entry still
     * counts.
     */
    fun resolveHasAnyValueFormLogic(
        answers: List<Pair<Long, String?>>,
        surveyLogicGroup: SurveyLogicFormGroup,
    ): Boolean {
        // this is the "has any value" condition
        if (surveyLogicGroup.fields.any { it == NONE_ANSWER_ID }) {
            return true
        }

        return when (surveyLogicGroup.fieldOperator ?: return false) {
            SurveyLogicOperator.OR -> {
                // OR with empty fields fails because any finds nothing. For example, fields [4, 9]
                // with an answer pair for field 9 passes.
                surveyLogicGroup.fields.any { answerId -> answers.any { it.first == answerId } }
            }
            SurveyLogicOperator.AND -> {
                surveyLogicGroup.fields.isNotEmpty() &&
                    surveyLogicGroup.fields.all { answerId ->
                        answers.find { it.first == answerId } != null
                    }
            }
        }
    }

    /**
     * A field counts as filled when its pair exists and its text is non-null and not blank.
     * Missing fields count as not filled. For example, AND over fields [1, 2] with answers (1,
     * "x") and (2, " ") fails because field 2 is blank. Empty fields fail under both operators.
     */
    fun resolveIsFilledInFormLogic(
        answers: List<Pair<Long, String?>>,
        surveyLogicGroup: SurveyLogicFormGroup,
    ): Boolean {
        return when (surveyLogicGroup.fieldOperator ?: return false) {
            SurveyLogicOperator.OR -> {
                surveyLogicGroup.fields.isNotEmpty() &&
                    surveyLogicGroup.fields.any { answerId ->
                        var answerFilledIn = false
                        // find returns the first pair with this field id, so if the same id
                        // appears twice, only the first pair is examined.
                        val answer = answers.find { it.first == answerId }

                        if (answer != null && !answer.second.isNullOrBlank()) {
                            answerFilledIn = true
                        }

                        answerFilledIn
                    }
            }
            SurveyLogicOperator.AND -> {
                surveyLogicGroup.fields.isNotEmpty() &&
                    surveyLogicGroup.fields.all { answerId ->
                        var answerFilledIn = false
                        val answer = answers.find { it.first == answerId }

                        if (answer != null && !answer.second.isNullOrBlank()) {
                            answerFilledIn = true
                        }

                        answerFilledIn
                    }
            }
        }
    }

    /**
     * A field counts as not filled only when its pair exists with non-null blank text. A missing
     * pair or null text makes the field fail, so this check is not the negation of
     * resolveIsFilledInFormLogic. Empty fields fail under both operators.
     */
    fun resolveIsNotFilledInFormLogic(
        answers: List<Pair<Long, String?>>,
        surveyLogicGroup: SurveyLogicFormGroup,
    ): Boolean {
        return when (surveyLogicGroup.fieldOperator ?: return false) {
            SurveyLogicOperator.OR -> {
                surveyLogicGroup.fields.isNotEmpty() &&
                    surveyLogicGroup.fields.any { answerId ->
                        var answerNotFilledIn = false
                        val answer = answers.find { it.first == answerId }

                        if (answer != null && answer.second?.isBlank() == true) {
                            answerNotFilledIn = true
                        }

                        answerNotFilledIn
                    }
            }
            SurveyLogicOperator.AND -> {
                surveyLogicGroup.fields.isNotEmpty() &&
                    surveyLogicGroup.fields.all { answerId ->
                        var answerNotFilledIn = false
                        val answer = answers.find { it.first == answerId }

                        if (answer != null && answer.second?.isBlank() == true) {
                            answerNotFilledIn = true
                        }

                        answerNotFilledIn
                    }
            }
        }
    }

    override fun getMatrixQuestionNextPointId(
        answer: Map<Long, Long>,
        logics: List<SurveyPointMatrixLogic>,
    ): Long? {
        // Each matrix logic is checked by the isSatisfiedBy extension, which receives the answer
        // map unchanged. Ordering and first-match selection work the same as for the other
        // question types.
        val suitableLogic = logics.sortedBy { it.orderNumber }
            .firstOrNull { it.isSatisfiedBy(answer) }

        return suitableLogic?.goTo
    }
}
