/*
 * Turns a form question's submitted answers into a stored answer and the next question to show,
 * using the question's own branching logic through the display engine's survey logic.
 */
package com.talsano.surveys.presentation.form

import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer
import kotlin.Pair

internal class SurveyPointFormDisplayer(
    surveyPoint: SurveyFormSurveyPoint,
    displayEngine: DisplayEngine,
) : SurveyPointDisplayer<SurveyFormSurveyPoint>(surveyPoint, displayEngine) {

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        val logic: List<SurveyPointFormLogic> = surveyPoint.settings.logic.orEmpty()
        // Entries missing an answerId or content are dropped, so the !! calls cannot fail; e.g.
        // [(5, "Ann"), (6, null)] becomes [(5, "Ann")].
        val answersList = answers
            .filter { it.answerId != null && it.content != null }
            .map { Pair(it.answerId!!, it.content!!) }
        saveAnswer(answersList)
        val nextPointId = displayEngine.surveyLogic.getFormQuestionNextPointId(answersList, logic)
        // The action carries the original, unfiltered answers, while saving and the next-point
        // lookup use only the filtered pairs.
        return SurveyAnswerAction(answers, nextPointId = nextPointId, currentPointId = surveyPoint.id)
    }

    fun saveAnswer(answers: List<Pair<Long, String>>) {
        surveyStore.saveAnswer(surveyAnswerFactory.createFormAnswer(surveyPoint.id, answers))
    }
}
