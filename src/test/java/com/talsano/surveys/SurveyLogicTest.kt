/*
 * Checks the survey engine's rules on small sample surveys. SurveyLogicImpl picks the point after
 * a single-choice or form answer, and among rules that hold the lowest order number wins.
 * DisplayLogicController takes the answers so far and the later points, each turned into a
 * suggestion, and returns one whose display rules hold, or null. toCoreLogic makes one
 * single-choice rule check an answer directly. LocaleAudienceFilter matches a device locale, read
 * through a LocaleProvider, against a list.
 */
package com.talsano.surveys

import com.talsano.surveys.components.displayLogic.toCoreLogic
import com.talsano.surveys.components.displayLogic.toQuestionSuggestion
import com.talsano.surveys.components.surveyLogic.SurveyLogicImpl
import com.talsano.surveys.core.logic.display.DisplayLogicController
import com.talsano.surveys.core.logic.display.models.QuestionAnswered
import com.talsano.surveys.core.providers.LocaleProvider
import com.talsano.surveys.core.targeting.audience.LocaleAudienceFilter
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator.AND
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator.OR
import com.talsano.surveys.entities.survey.surveyLogic.display.DisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MultipleChoiceDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MultipleChoiceDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.SingleChoiceDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.SingleChoiceDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition.IS_FILLED_IN
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormGroup
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyLogicMultipleCondition.INCLUDES_ANY
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition.IS
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition.IS_NOT
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SurveyLogicTest {
    private val logic = SurveyLogicImpl()

    /** goTo naming no point of the survey: the engine finishes the survey on it. */
    private val endSurvey = -1L

    @Test
    fun singleAnswerSkipsEndsOrGoesOnByLowestMatchingOrderNumber() {
        val rules = listOf(
            SurveyPointSingleLogic(2, 30L, IS, listOf(1L)),
            SurveyPointSingleLogic(3, 40L, IS, listOf(2L)),
            SurveyPointSingleLogic(1, endSurvey, IS, listOf(2L)),
        )
        assertEquals(30L, logic.getSingleQuestionNextPointId(1L, rules))
        // Answer 2 matches the rules with order 3 and order 1; order 1 wins though it is listed
        // last, so the survey ends instead of going to 40.
        assertEquals(endSurvey, logic.getSingleQuestionNextPointId(2L, rules))
        assertNull(logic.getSingleQuestionNextPointId(3L, rules))
    }

    @Test
    fun formRuleNeedsEveryGroupUnderAndButOneUnderOr() {
        val groups = listOf(
            SurveyLogicFormGroup(IS_FILLED_IN, AND, listOf(1L, 2L)),
            SurveyLogicFormGroup(IS_FILLED_IN, OR, listOf(3L)),
        )
        // Both rules share the same groups: rule 1 needs every group to hold (AND), rule 2 just
        // one (OR).
        val rules = listOf(SurveyPointFormLogic(1, 50L, AND, groups), SurveyPointFormLogic(2, 60L, OR, groups))
        val all = listOf(1L to "a", 2L to "b", 3L to "c")
        assertEquals(50L, logic.getFormQuestionNextPointId(all, rules))
        // A lone space counts as unfilled, so group one (fields 1 and 2) fails and group two
        // (field 3) holds: only the OR rule passes, giving 60.
        assertEquals(60L, logic.getFormQuestionNextPointId(listOf(1L to "a", 2L to " ", 3L to "c"), rules))
        // Field 2 is missing and field 3 is null, so neither group holds and no rule applies.
        assertNull(logic.getFormQuestionNextPointId(listOf(1L to "a", 3L to null), rules))
    }

    /**
     * Builds a single-choice point titled Q<id> whose settings carry the given display rules,
     * joined by operator.
     */
    private fun point(id: Long, operator: SurveyLogicOperator, vararg rules: DisplayLogic) =
        SurveyQuestionSurveyPoint(id, "single", "Q$id", null, emptyList(), SurveyPointSingleSettings().apply {
            displayLogic = rules.toList()
            displayLogicOperator = operator
        })

    @Test
    fun laterPointShownOnlyWhenItsRulesHoldUnderAndOrOr() {
        val single = SingleChoiceDisplayLogic(10L, listOf(SingleChoiceDisplayLogicGroup(IS, listOf(1L))), AND)
        val multiple = MultipleChoiceDisplayLogic(11L, listOf(MultipleChoiceDisplayLogicGroup(INCLUDES_ANY, listOf(5L))), AND)
        // Point 20 needs both answer 1 to question 10 and any of answer 5 to question 11; point 21
        // needs either.
        val later = listOf(point(20L, AND, single, multiple), point(21L, OR, single, multiple)).map { it.toQuestionSuggestion() }
        fun next(singleId: Long, multipleIds: List<Long>) = DisplayLogicController.resolveNextPointId(
            listOf(QuestionAnswered.Single(10L, singleId), QuestionAnswered.Multiple(11L, multipleIds)), later)

        // Both rules hold, so both points qualify, and 20 is returned ahead of 21.
        assertEquals(20L, next(1L, listOf(5L, 6L)))
        // Only the multiple-choice rule holds, which meets OR but not AND.
        assertEquals(21L, next(2L, listOf(5L)))
        assertNull(next(2L, listOf(4L)))
    }

    @Test
    fun groupsInsideOneRuleCombineByItsGroupOperator() {
        val groups = listOf(SingleChoiceDisplayLogicGroup(IS, listOf(1L, 2L)), SingleChoiceDisplayLogicGroup(IS_NOT, listOf(2L)))
        val and = SingleChoiceDisplayLogic(10L, groups, AND).toCoreLogic()
        val or = SingleChoiceDisplayLogic(10L, groups, OR).toCoreLogic()
        assertTrue(and.isSatisfied(QuestionAnswered.Single(10L, 1L)))
        // Answer 2 is among 1 and 2 but fails IS_NOT 2; AND needs both groups, while the OR rule
        // below needs one.
        assertFalse(and.isSatisfied(QuestionAnswered.Single(10L, 2L)))
        assertTrue(or.isSatisfied(QuestionAnswered.Single(10L, 2L)))
        // An answer to question 11 fails a rule about question 10, even with a value the first
        // group accepts.
        assertFalse(or.isSatisfied(QuestionAnswered.Single(11L, 1L)))
    }

    @Test
    fun localeFilterMatchesLanguageAndChineseVariantsAndHonoursExclude() {
        fun on(device: String, values: List<String>, exclude: Boolean = false) =
            LocaleAudienceFilter(values, exclude, LocaleProvider { device }).isSatisfied()
        assertTrue(on("en_US", listOf("de", "en")))
        // A value naming a region is not met by a device locale that gives only the language.
        assertFalse(on("en", listOf("en-US")))
        assertTrue(on("zh-HK", listOf("zh-hant")))
        // zh-HK counts as zh-hant and zh-CN does not, so Chinese is told apart by variant, not by
        // zh alone.
        assertFalse(on("zh-CN", listOf("zh-hant")))
        // exclude inverts the result: en-GB matches en and is therefore shut out.
        assertFalse(on("en-GB", listOf("en"), exclude = true))
    }
}
