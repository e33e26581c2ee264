/*
 * Handles the answer to a shape rating point. It expects exactly one answer, stores it as a range
 * answer, and returns an action naming the next point, which the survey logic picks from the
 * answered option.
 */
package com.talsano.surveys.presentation.shape

import android.util.Log

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

/**
 * Resolves, saves and routes the answer given to a shape rating survey point.
 */
class SurveyPointShapeDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction? {
        // An empty answer still arrives as one item, so any other size is rejected with null and
        // nothing is saved.
        if (answers.size != 1) {
            Log.e("Talsano", "The answers list must contain exactly one item, even if it's an empty answer.")
            return null
        }

        val answer = answers.first()
        // The answer is saved before the action is built, so it is stored whatever the next point
        // turns out to be.
        saveAnswer(answer)
        return SurveyAnswerAction(answer, resolveNextSurveyPointId(answer.questionAnswerId), surveyPoint.id)
    }

    /**
     * Settings must be SurveyPointShapeSettings or the cast throws; missing logic is passed on as
     * an empty list.
     */
    private fun resolveNextSurveyPointId(possibleAnswerId: Long?): Long? =
        (surveyPoint.settings as SurveyPointShapeSettings).logic.orEmpty().let { logicList ->
            displayEngine.surveyLogic.getRangeQuestionNextPointId(possibleAnswerId, logicList)
        }

    private fun saveAnswer(answer: SurveyAnswer) {
        val questionAnswerItem = surveyAnswerFactory.createRangeAnswer(
            this.surveyPoint.id,
            answer.questionAnswerId,
            answer.answer,
        )
        surveyStore.saveAnswer(questionAnswerItem)
    }
}
