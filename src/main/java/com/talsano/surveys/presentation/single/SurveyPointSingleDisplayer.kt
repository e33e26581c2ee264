/*
 * Handles the answer to a single-choice survey point. It accepts exactly one answer and records it
 * through the factory and store inherited from the base displayer. It then asks the display
 * engine's survey logic which point comes next, using the chosen answer id and this point's
 * branching rules.
 */
package com.talsano.surveys.presentation.single

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class SurveyPointSingleDisplayer(surveyPoint: SurveyQuestionSurveyPoint, displayEngine: DisplayEngine) :
    SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {
    /**
     * The answer is saved before the action is built. The returned action carries the original
     * list, the next point id (which may be null) and this point's id.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        if (answers.size == 1) {
            val answer = answers.first()
            saveAnswer(answer)
            return SurveyAnswerAction(
                answers,
                resolveNextQuestionId(answer.questionAnswerId),
                surveyPoint.id
            )
        } else {
            // Zero answers and several answers are both rejected. A skipped answer is still
            // expected to arrive as one item.
            throw IllegalArgumentException("The answers list must contain exactly one item, even if it's an empty answer.")
        }
    }

    private fun resolveNextQuestionId(answerId: Long?): Long? {
        // The cast assumes this displayer is only built for points with single-choice settings,
        // and throws ClassCastException otherwise. Missing logic becomes an empty list, so the
        // lookup still runs, possibly with a null answer id.
        val logic = (surveyPoint.settings as SurveyPointSingleSettings).logic ?: emptyList()
        return displayEngine.surveyLogic.getSingleQuestionNextPointId(answerId, logic)
    }

    private fun saveAnswer(answer: SurveyAnswer) {
        val item = surveyAnswerFactory.createSingleChoiceAnswer(
            surveyPoint.id,
            answer.questionAnswerId,
            answer.answer
        )
        surveyStore.saveAnswer(item)
    }
}
