package com.talsano.surveys.presentation.base

import android.app.Activity
import android.content.Context
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.infrastructure.storage.survey.SurveyAnswerFactory
import com.talsano.surveys.infrastructure.storage.survey.SurveyStore
import com.talsano.surveys.presentation.base.micro.ButtonTextResolver
import com.talsano.surveys.presentation.widget.QuestionHeaderBindingData
import com.talsano.surveys.presentation.widget.SubmitViewConfiguration
import com.talsano.surveys.presentation.widget.SurveyHeaderBindingData
import com.talsano.surveys.presentation.widget.ThemeSettings

/** Turns the answers given on one point into the stored answer and the next point to show. */
abstract class SurveyPointDisplayer<T : SurveyPoint>(
    val surveyPoint: T,
    val displayEngine: DisplayEngine,
) {
    internal val surveyStore: SurveyStore get() = displayEngine.surveyStore
    internal val surveyAnswerFactory: SurveyAnswerFactory get() = displayEngine.surveyAnswerFactory

    /** Saves the answers and works out where to go next; null when the answers can't be used. */
    abstract fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction?

    val surveyMessages: SurveyMessages get() = displayEngine.getCurrentSurvey()?.messages ?: SurveyMessages()

    val questionHeaderBindingData: QuestionHeaderBindingData
        get() = QuestionHeaderBindingData(surveyPoint.introduction, surveyPoint.title, false, "", null)

    val surveyHeaderBindingData: SurveyHeaderBindingData
        get() = SurveyHeaderBindingData(ThemeSettings(), displayEngine.viewDependencies.imageLoader, true, displayEngine.getProgressInPercents())

    fun getSubmitViewConfiguration(context: Context): SubmitViewConfiguration {
        val resolver = ButtonTextResolver(surveyMessages)
        val isFirst = displayEngine.isFirstPoint(surveyPoint)
        return SubmitViewConfiguration(
            hasNavigationButtons = displayEngine.hasNavigationButtons(),
            isFirstSurveyPoint = isFirst,
            isFirstPointForFirstTime = isFirst,
            backButtonText = resolver.resolveBackButtonText(context),
            submitButtonText = resolver.resolveSubmitButtonText(context, surveyPoint),
            forceCenter = false,
        )
    }

    internal fun onQuestionSubmit(answer: SurveyPointViewAnswer) {
        resolveAnswerAction(answer.answers)?.let(displayEngine::onAnswerAction)
    }

    /** A choice that is the whole answer (no comment, no disclaimer) submits at once. */
    internal fun onSingleChoiceAnswerSelected(answer: SurveyPointViewAnswer, canSubmitImmediately: Boolean) {
        if (canSubmitImmediately) onQuestionSubmit(answer)
    }

    fun onBackClick() = displayEngine.navigateBack()

    /** The footer's brand link; the SDK opens no site of its own. */
    fun onPoweredByClick(activity: Activity?) = Unit
}
