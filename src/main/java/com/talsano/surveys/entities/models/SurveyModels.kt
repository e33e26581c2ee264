package com.talsano.surveys.entities.models

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** Asks the survey screen to show surveyPoint; isNavigatingBack picks the slide direction. */
data class SurveyPointDisplayRequest(val surveyPoint: SurveyPoint, val isNavigatingBack: Boolean)

/** A matrix answer: each answered row id with its chosen column id. */
class MatrixAnswer(rows: Map<Long, Long>) : Map<Long, Long> by rows {
    companion object {
        /** Each raw answer carries the row in answerId and the column in questionAnswerId; incomplete ones are dropped. */
        fun fromRawAnswers(answers: List<SurveyAnswer>): MatrixAnswer = MatrixAnswer(
            answers.filter { it.answerId != null && it.questionAnswerId != null }
                .associate { it.answerId!! to it.questionAnswerId!! }
        )
    }
}

/** One score of the 0..10 NPS scale. */
data class TalsanoNpsAnswerOption(val value: Int) {
    companion object {
        val answers: List<TalsanoNpsAnswerOption> = (0..10).map { TalsanoNpsAnswerOption(it) }

        /** The scale as the portrait grid lays it out: 1..10 first, 0 last. */
        val portraitHorizontalAnswers: List<TalsanoNpsAnswerOption> = answers.drop(1) + answers.first()
    }
}
