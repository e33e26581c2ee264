/*
 * Turns the answers picked on a multiple-choice survey point into a stored answer and a navigation
 * action. It saves the answers first. It then asks the engine's survey logic for the next point,
 * using the selected answer ids and this point's logic rules.
 */
package com.talsano.surveys.presentation.multiple

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class SurveyPointMultipleDisplayer(surveyPoint: SurveyQuestionSurveyPoint, displayEngine: DisplayEngine) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction? {
        // An empty list is rejected. Callers must pass at least one entry, even one that carries
        // no answer.
        if (answers.isNotEmpty()) {
            saveAnswer(answers)

            // The settings must be SurveyPointMultipleSettings, or the cast throws
            // ClassCastException. Missing logic becomes an empty rule list.
            val logic = (surveyPoint.settings as SurveyPointMultipleSettings).logic ?: emptyList()

            // Answers without an id are dropped, so ids 4, null and 7 give [4, 7].
            val selectedIds = answers.mapNotNull { it.questionAnswerId }

            val nextPointId = displayEngine.surveyLogic.getMultipleQuestionNextPointId(selectedIds, logic)

            // The action keeps the full original answer list, including entries without an id.
            return SurveyAnswerAction(answers, nextPointId, surveyPoint.id)
        } else {
            throw IllegalArgumentException("The answers list must contain at least one item, even if it's an empty answer.")
        }
    }

    /**
     * Ids and answer texts are null-filtered separately before they reach the factory, so the two
     * lists can differ in length.
     */
    private fun saveAnswer(answers: List<SurveyAnswer>) {
        surveyStore.saveAnswer(surveyAnswerFactory.createMultipleChoiceAnswer(surveyPoint.id,
            answers.mapNotNull { it.questionAnswerId },
            answers.mapNotNull { it.answer }))
    }
}
