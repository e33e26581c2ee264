/*
 * Returns a question's answer options in stored order, or shuffled when its single, multiple or
 * matrix settings ask for randomizing.
 */
package com.talsano.surveys.presentation.base.micro

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings

import java.util.Collections

internal object QuestionOptionsShuffler {

    /**
     * Passing another shuffle function, such as a fixed reordering, makes the result predictable;
     * the stored list is returned as is whenever nothing is shuffled.
     */
    fun shuffleListIfNecessary(
        point: SurveyQuestionSurveyPoint,
        shuffle: (MutableList<*>) -> Unit = Collections::shuffle,
    ): List<QuestionPointAnswer> {
        val settings: SurveyQuestionPointSettings = point.settings ?: return point.answers
        if (point.answers.isEmpty()) return point.answers
        // Both flags start false, so any other settings type leaves the options unshuffled; null
        // flags are treated like false by the checks below.
        var randomizeAnswers: Boolean? = false
        var randomizeExceptLast: Boolean? = false

        if (settings is SurveyPointSingleSettings) {
            randomizeAnswers = settings.randomizeAnswers
            randomizeExceptLast = settings.randomizeExceptLast
        }

        if (settings is SurveyPointMultipleSettings) {
            randomizeAnswers = settings.randomizeAnswers
            randomizeExceptLast = settings.randomizeExceptLast
        }

        if (settings is SurveyPointMatrixSettings) {
            randomizeAnswers = settings.randomizeAnswers
            randomizeExceptLast = settings.randomizeExceptLast
        }

        if (randomizeAnswers != true) return point.answers

        // The last option is kept in place when only the others are randomized
        return point.answers.toMutableList().apply {
            // With options A, B, C, D, D is taken out, A, B, C are shuffled, and D is appended
            // again; a single option comes back unchanged.
            if (randomizeExceptLast == true) removeAt(lastIndex)
            shuffle(this)
            if (randomizeExceptLast == true) add(point.answers.last())
        }
    }
}
