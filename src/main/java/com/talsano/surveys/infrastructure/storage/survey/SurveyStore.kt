/*
 * Keeps answer items in memory with at most one item per survey point; saving replaces that
 * point's earlier item, and clearStore empties the list.
 */
package com.talsano.surveys.infrastructure.storage.survey

import com.talsano.surveys.infrastructure.storage.interfaces.QuestionAnswerItem
import com.talsano.surveys.infrastructure.storage.interfaces.SurveyAnswersStore

internal class SurveyStore : SurveyAnswersStore {

    var answers: List<QuestionAnswerItem> = emptyList()
        private set

    fun saveAnswer(answer: QuestionAnswerItem) {
        // Dropping the old item before appending keeps one entry per point and moves a re-answered
        // point to the end of the list.
        answers = (answers.filterNot { it.surveyPointId == answer.surveyPointId } + answer)
    }

    override fun findAnswerBy(id: Long): QuestionAnswerItem? {
        return answers.find { it.surveyPointId == id }
    }

    fun clearStore() {
        answers = emptyList()
    }
}
