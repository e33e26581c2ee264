/*
 * Turns a matrix question's submitted answers into a stored answer and a choice of next point.
 * resolveAnswerAction converts the raw list into a MatrixAnswer and hands it to saveAnswer, which
 * builds an answer through surveyAnswerFactory and stores it in surveyStore. Only then does it ask
 * the display engine's survey logic for the next point id.
 */
package com.talsano.surveys.presentation.matrix

import com.talsano.surveys.entities.models.MatrixAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class SurveyPointMatrixDisplayer(surveyPoint: SurveyQuestionSurveyPoint, displayEngine: DisplayEngine)
    : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction? {
        // An empty list is rejected rather than read as no answer, so callers must pass at least
        // one item, even an empty answer.
        if (answers.isEmpty()) {
            throw IllegalArgumentException("The answers list must contain at least one item, even if it's an empty answer.")
        }
        val matrixAnswer = MatrixAnswer.fromRawAnswers(answers)
        saveAnswer(matrixAnswer)
        return SurveyAnswerAction(answers, resolveNextQuestionId(matrixAnswer), surveyPoint.id)
    }

    fun resolveNextQuestionId(matrixAnswer: MatrixAnswer): Long? {
        // The cast assumes this point carries matrix settings; any other settings type throws
        // ClassCastException here.
        val logic = (surveyPoint.settings as SurveyPointMatrixSettings).logic
        return displayEngine.surveyLogic.getMatrixQuestionNextPointId(matrixAnswer, logic)
    }

    fun saveAnswer(answer: MatrixAnswer) {
        val surveyAnswer = surveyAnswerFactory.createMatrixAnswer(surveyPoint.id, answer)
        surveyStore.saveAnswer(surveyAnswer)
    }
}
