/*
 * Entry point for turning survey entities into core display-logic objects. toQuestionSuggestion
 * reads a point's settings and maps each DisplayLogic through toCoreLogic, which hands off to the
 * per-type converters in the sibling files. It also maps the operator through toCoreOperator. The
 * result pairs the point's id with its converted rules, in their original order, and a single
 * AND/OR operator.
 */
package com.talsano.surveys.components.displayLogic

import com.talsano.surveys.core.logic.core.AndOrOperator
import com.talsano.surveys.core.logic.display.DisplayLogic as CoreDisplayLogic
import com.talsano.surveys.core.logic.display.models.QuestionSuggestion
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.display.DateDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.DisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.FormDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MatrixDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MultipleChoiceDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.RangeDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.SingleChoiceDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.TextDisplayLogic

fun SurveyLogicOperator.toCoreOperator(): AndOrOperator = when (this) {
    SurveyLogicOperator.AND -> AndOrOperator.AND
    SurveyLogicOperator.OR -> AndOrOperator.OR
}

/**
 * Each branch smart-casts this to the subtype, so the call resolves to that subtype's more
 * specific extension instead of recursing into this function. There is no else branch, so a
 * subtype without a branch here fails compilation.
 */
fun DisplayLogic.toCoreLogic(): CoreDisplayLogic = when (this) {
    is TextDisplayLogic -> toCoreLogic()
    is DateDisplayLogic -> toCoreLogic()
    is RangeDisplayLogic -> toCoreLogic()
    is SingleChoiceDisplayLogic -> toCoreLogic()
    is MultipleChoiceDisplayLogic -> toCoreLogic()
    is MatrixDisplayLogic -> toCoreLogic()
    is FormDisplayLogic -> toCoreLogic()
}

/**
 * Only the four point types below are handled, and any other SurveyPoint throws
 * IllegalStateException from error(). The CTA point reads ctaSettings, while the others read
 * settings. A null display logic operator falls back to AND.
 */
fun SurveyPoint.toQuestionSuggestion() = when (this) {
    is SurveyCtaSurveyPoint -> QuestionSuggestion(questionId = id, displayLogicOperator = ctaSettings.displayLogicOperator?.toCoreOperator() ?: AndOrOperator.AND,
        displayLogic = ctaSettings.displayLogic.map { it.toCoreLogic() })

    is SurveyFormSurveyPoint -> QuestionSuggestion(questionId = id, displayLogicOperator = settings.displayLogicOperator?.toCoreOperator() ?: AndOrOperator.AND,
        displayLogic = settings.displayLogic.map { it.toCoreLogic() })

    is SurveyNpsSurveyPoint -> QuestionSuggestion(questionId = id, displayLogicOperator = settings.displayLogicOperator?.toCoreOperator() ?: AndOrOperator.AND,
        displayLogic = settings.displayLogic.map { it.toCoreLogic() })

    is SurveyQuestionSurveyPoint -> QuestionSuggestion(questionId = id, displayLogicOperator = settings.displayLogicOperator?.toCoreOperator() ?: AndOrOperator.AND,
        displayLogic = settings.displayLogic.map { it.toCoreLogic() })

    else -> error("Unsupported survey point")
}
