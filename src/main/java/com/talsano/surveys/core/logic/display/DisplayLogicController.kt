/*
 * Picks the next point to show from a list of suggested questions.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.display.models.QuestionAnswered
import com.talsano.surveys.core.logic.display.models.QuestionSuggestion
import com.talsano.surveys.core.logic.display.models.isSatisfiedBy

object DisplayLogicController {

    fun resolveNextPointId(
        answers: List<QuestionAnswered>,
        suggestedQuestions: List<QuestionSuggestion>
    ): Long? {
        // The first suggestion satisfied by the answers wins, so list order sets priority. The
        // result is null when nothing matches or the list is empty.
        return suggestedQuestions.firstOrNull { it.isSatisfiedBy(answers) }?.questionId
    }

}
