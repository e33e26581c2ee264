/*
 * Models display logic per question type. Each subclass pairs the id of the point whose answer is
 * tested with a list of condition groups, plus a groupOperator that joins the groups. Every group
 * type reuses the condition enum of the matching jump logic, so display and jump rules share one
 * set of conditions. All of these types are Serializable because they live inside point settings,
 * which are parcelled through Java serialisation.
 */
package com.talsano.surveys.entities.survey.surveyLogic.display

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyLogicDateCondition
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyLogicMatrixCondition
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyLogicMultipleCondition
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyLogicRangeCondition
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyLogicTextCondition
import java.io.Serializable

/** Rule that shows a point depending on the answer given to point pointId. */
sealed class DisplayLogic : Serializable {
    abstract val pointId: Long
    /**
     * AND or OR applied across the groups list of the subclass.
     */
    abstract val groupOperator: SurveyLogicOperator
}

data class TextDisplayLogic(override val pointId: Long, val groups: List<TextDisplayLogicGroup>, override val groupOperator: SurveyLogicOperator) : DisplayLogic()
/**
 * valueOperator joins the tests of the several strings in value. AndOrOperator plays the same role
 * in the core DisplayLogicTextGroup, where AND needs every string and OR any one.
 */
data class TextDisplayLogicGroup(val condition: SurveyLogicTextCondition, val value: List<String>, val valueOperator: SurveyLogicOperator) : Serializable

data class DateDisplayLogic(override val pointId: Long, val groups: List<DateDisplayLogicGroup>, override val groupOperator: SurveyLogicOperator) : DisplayLogic()
data class DateDisplayLogicGroup(val condition: SurveyLogicDateCondition, val value: List<String>) : Serializable

data class RangeDisplayLogic(override val pointId: Long, val groups: List<RangeDisplayLogicGroup>, override val groupOperator: SurveyLogicOperator) : DisplayLogic()
data class RangeDisplayLogicGroup(val condition: SurveyLogicRangeCondition, val value: List<Long>) : Serializable

data class SingleChoiceDisplayLogic(override val pointId: Long, val groups: List<SingleChoiceDisplayLogicGroup>, override val groupOperator: SurveyLogicOperator) : DisplayLogic()
/**
 * Has the same shape as the core DisplayLogicSingleChoiceGroup, whose IS and IS_NOT check the
 * chosen answer id against value.
 */
data class SingleChoiceDisplayLogicGroup(val condition: SurveyLogicSingleCondition, val value: List<Long>) : Serializable

data class MultipleChoiceDisplayLogic(override val pointId: Long, val groups: List<MultipleChoiceDisplayLogicGroup>, override val groupOperator: SurveyLogicOperator) : DisplayLogic()
data class MultipleChoiceDisplayLogicGroup(val condition: SurveyLogicMultipleCondition, val value: List<Long>) : Serializable

data class MatrixDisplayLogic(override val pointId: Long, val groups: List<MatrixDisplayLogicGroup>, override val groupOperator: SurveyLogicOperator) : DisplayLogic()
/**
 * Unlike the other groups, this one carries a second id list, answerId, joined by its own
 * answerIdOperator alongside value. This matches the matrix jump logic, which pairs row ids with
 * column ids.
 */
data class MatrixDisplayLogicGroup(
    val condition: SurveyLogicMatrixCondition,
    val value: List<Long>,
    val answerId: List<Long>,
    val answerIdOperator: SurveyLogicOperator,
) : Serializable

data class FormDisplayLogic(override val pointId: Long, val groups: List<FormDisplayLogicGroup>, override val groupOperator: SurveyLogicOperator) : DisplayLogic()
/**
 * Form groups list fieldId entries joined by fieldIdOperator instead of values, because form
 * conditions only ask whether fields are filled in.
 */
data class FormDisplayLogicGroup(val condition: SurveyLogicFormCondition, val fieldIdOperator: SurveyLogicOperator, val fieldId: List<Long>) : Serializable
