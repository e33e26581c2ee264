/*
 * Builds the QuestionAnswerItem for each kind of survey point. Each method copies pointId into
 * both the item and the nested QuestionAnswered, so the two ids always match. Call-to-action items
 * carry no typed answer. Form and matrix answers keep their content only in the typed answer and
 * leave the text list empty.
 */
package com.talsano.surveys.infrastructure.storage.survey

import com.talsano.surveys.core.logic.display.models.FormAnswer
import com.talsano.surveys.core.logic.display.models.MatrixAnswer
import com.talsano.surveys.core.logic.display.models.QuestionAnswered
import com.talsano.surveys.infrastructure.storage.interfaces.QuestionAnswerItem

internal class SurveyAnswerFactory {

    /**
     * The item has a null answer and no texts, so anyone reading items must handle a missing typed
     * answer.
     */
    fun createCtaAnswer(pointId: Long) = QuestionAnswerItem(
        surveyPointId = pointId,
        answer = null,
        answerTextValue = emptyList(),
    )

    fun createTextAnswer(pointId: Long, answer: String) = QuestionAnswerItem(
        surveyPointId = pointId,
        answerTextValue = listOf(answer),
        answer = QuestionAnswered.Text(
            pointId = pointId,
            answer = answer
        )
    )

    fun createDateAnswer(pointId: Long, answer: String) = QuestionAnswerItem(
        surveyPointId = pointId,
        answerTextValue = listOf(answer),
        answer = QuestionAnswered.Date(
            pointId = pointId,
            answer = answer
        )
    )

    /**
     * answerId and textValue are independent: a null text gives an empty text list, while the
     * Single answer still holds answerId, which may itself be null.
     */
    fun createSingleChoiceAnswer(
        pointId: Long,
        answerId: Long?,
        textValue: String?,
    ) = QuestionAnswerItem(
        surveyPointId = pointId,
        answerTextValue = listOfNotNull(textValue),
        answer = QuestionAnswered.Single(
            pointId = pointId,
            answerId = answerId
        )
    )

    /**
     * Null texts are dropped, so the text list can be shorter than answerIds and positions need
     * not line up; ids [4, 7] with texts [null, "Other"] store only ["Other"].
     */
    fun createMultipleChoiceAnswer(
        pointId: Long,
        answerIds: List<Long>,
        textValues: List<String?>,
    ) = QuestionAnswerItem(
        surveyPointId = pointId,
        answerTextValue = textValues.filterNotNull(),
        answer = QuestionAnswered.Multiple(
            pointId = pointId,
            answersIds = answerIds
        )
    )

    fun createRangeAnswer(
        pointId: Long,
        answerId: Long?,
        textValue: String?,
    ) = QuestionAnswerItem(
        surveyPointId = pointId,
        answerTextValue = listOfNotNull(textValue),
        answer = QuestionAnswered.Range(
            pointId = pointId,
            answerId = answerId
        )
    )

    /**
     * Each (fieldId, text) pair becomes one FormAnswer, in the same order.
     */
    fun createFormAnswer(
        pointId: Long,
        answers: List<Pair<Long, String>>,
    ) = QuestionAnswerItem(
        surveyPointId = pointId,
        answerTextValue = emptyList(),
        answer = QuestionAnswered.Form(
            pointId = pointId,
            answers = answers.map { (fieldId, text) ->
                FormAnswer(fieldId = fieldId, answer = text)
            }
        )
    )

    fun createMatrixAnswer(
        pointId: Long,
        answer: Map<Long, Long>,
    ) = QuestionAnswerItem(
        surveyPointId = pointId,
        answerTextValue = emptyList(),
        answer = QuestionAnswered.Matrix(
            pointId = pointId,
            answers = answer.map {
                // Keys are row ids and values column ids, so each row holds at most one column;
                // the list follows the map's iteration order.
                MatrixAnswer(rowId = it.key, columnId = it.value)
            },
        )
    )
}
