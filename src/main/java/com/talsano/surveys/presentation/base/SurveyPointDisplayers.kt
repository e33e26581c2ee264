/*
 * Each displayer saves the point's answer through surveyStore and surveyAnswerFactory, then asks
 * displayEngine.surveyLogic for the next point id and wraps the answers, that id and the point id
 * in a SurveyAnswerAction. Every override saves before it builds the action. The rating and NPS
 * displayers return null and save nothing unless exactly one answer is given. The text, date and
 * CTA displayers always produce an action.
 */
package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.rating.SurveyPointRatingSettings
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** Free text: the first answer's content is the text. */
internal class SurveyPointTextDisplayer(point: SurveyQuestionSurveyPoint, engine: DisplayEngine) :
    SurveyPointDisplayer<SurveyQuestionSurveyPoint>(point, engine) {
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // An empty list or a null content becomes the empty string, so a blank text answer is
        // still saved and still passed to the logic.
        val text = answers.firstOrNull()?.content.orEmpty()
        surveyStore.saveAnswer(surveyAnswerFactory.createTextAnswer(surveyPoint.id, text))
        // Because this is a safe cast, settings of another type give an empty logic list instead
        // of an error.
        val logic = (surveyPoint.settings as? SurveyPointTextSettings)?.logic.orEmpty()
        return SurveyAnswerAction(answers, displayEngine.surveyLogic.getTextQuestionNextPointId(text, logic), surveyPoint.id)
    }
}

/** Date: the first answer's content is the yyyy-MM-dd date. */
internal class SurveyPointDateDisplayer(point: SurveyQuestionSurveyPoint, engine: DisplayEngine) :
    SurveyPointDisplayer<SurveyQuestionSurveyPoint>(point, engine) {
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        val date = answers.firstOrNull()?.content.orEmpty()
        surveyStore.saveAnswer(surveyAnswerFactory.createDateAnswer(surveyPoint.id, date))
        // This is a plain cast: settings of another type throw ClassCastException, and by then the
        // answer has already been saved.
        val logic = (surveyPoint.settings as SurveyPointDateSettings).logic.orEmpty()
        return SurveyAnswerAction(answers, displayEngine.surveyLogic.getDateQuestionNextPointId(date, logic), surveyPoint.id)
    }
}

/** Numerical and CSAT ratings: one chosen option. */
internal class SurveyPointRatingDisplayer(point: SurveyQuestionSurveyPoint, engine: DisplayEngine) :
    SurveyPointDisplayer<SurveyQuestionSurveyPoint>(point, engine) {
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction? {
        // singleOrNull gives null both for an empty list and for two or more answers, so, for
        // example, two picked options return null and nothing is stored.
        val answer = answers.singleOrNull() ?: return null
        surveyStore.saveAnswer(surveyAnswerFactory.createRangeAnswer(surveyPoint.id, answer.questionAnswerId, answer.answer))
        val logic = (surveyPoint.settings as SurveyPointRatingSettings).logic.orEmpty()
        // The range logic is matched against the chosen option's questionAnswerId, not its text.
        return SurveyAnswerAction(answer, displayEngine.surveyLogic.getRangeQuestionNextPointId(answer.questionAnswerId, logic), surveyPoint.id)
    }
}

/** NPS: the chosen score (0..10) is the answer id. */
internal class SurveyPointNpsDisplayer(point: SurveyNpsSurveyPoint, engine: DisplayEngine) :
    SurveyPointDisplayer<SurveyNpsSurveyPoint>(point, engine) {
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction? {
        val answer = answers.singleOrNull() ?: return null
        // NPS stores the same kind of range answer as ratings. Its settings are typed, so no cast
        // is needed.
        surveyStore.saveAnswer(surveyAnswerFactory.createRangeAnswer(surveyPoint.id, answer.questionAnswerId, answer.answer))
        val logic = surveyPoint.settings.logic.orEmpty()
        return SurveyAnswerAction(answer, displayEngine.surveyLogic.getRangeQuestionNextPointId(answer.questionAnswerId, logic), surveyPoint.id)
    }
}

/** Call to action: nothing to answer; the survey goes on to the next point. */
internal class SurveyPointCtaDisplayer(point: SurveyCtaSurveyPoint, engine: DisplayEngine) :
    SurveyPointDisplayer<SurveyCtaSurveyPoint>(point, engine) {
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        surveyStore.saveAnswer(surveyAnswerFactory.createCtaAnswer(surveyPoint.id))
        // No logic is consulted: the next-point id is always null, and the answers given are
        // forwarded unchanged.
        return SurveyAnswerAction(answers, null, surveyPoint.id)
    }
}
