/*
 * Handles the submit path of a smiley-scale question. resolveAnswerAction accepts exactly one
 * answer and first stores it in the survey store as a range answer. It then asks the display
 * engine's survey logic for the next point, using the answer id and the point's smiley-scale logic
 * rules. The returned action carries the answer, that next id and this point's id.
 */
package com.talsano.surveys.presentation.smileyscale

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

class SurveyPointSmileyScaleDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    /**
     * A list of any size other than one throws before anything is saved, so a bad call leaves the
     * store unchanged.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        if (answers.size != 1) {
            throw IllegalArgumentException("The answers list must contain exactly one item, even if it's an empty answer.")
        }

        val answer = answers.first()
        saveAnswer(answer)

        return SurveyAnswerAction(answer, resolveNextQuestionId(answer.questionAnswerId), surveyPoint.id)
    }

    private fun resolveNextQuestionId(answerId: Long?): Long? {
        // The cast throws ClassCastException if the settings are of another type; missing logic is
        // passed on as an empty rule list.
        val logic = (surveyPoint.settings as SurveyPointSmileyScaleSettings).logic ?: emptyList()
        return displayEngine.surveyLogic.getRangeQuestionNextPointId(answerId, logic)
    }

    private fun saveAnswer(answer: SurveyAnswer) {
        val answerItem = surveyAnswerFactory.createRangeAnswer(
            surveyPoint.id,
            answer.questionAnswerId,
            answer.content
        )

        surveyStore.saveAnswer(answerItem)
    }

}
