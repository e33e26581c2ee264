/*
 * Connects a multiple-choice point's card view to the point displayer and the display engine.
 * onViewCreated injects dependencies first. It then binds the content, header, submit
 * configuration and footer and full-screen flags, together with any state the view model kept for
 * this point id. Last, it routes close, submit, back and powered-by clicks outward. onStop stores
 * the view's UI state under the same id so the next bind can restore it.
 */
package com.talsano.surveys.presentation.multiple.micro

import android.view.View
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointFragment

/** Shows a multiple-choice point on its micro card. */
internal class MicroSurveyPointMultipleFragment : MicroSurveyPointFragment(R.layout.fragment_micro_survey_point_multiple) {
    private val surveyPoint get() = pointDisplayer.surveyPoint as SurveyQuestionSurveyPoint
    /**
     * Looked up on every access, so it needs a created view; requireView throws otherwise.
     */
    private val pointView: MicroSurveyPointMultipleView
        get() = requireView().findViewById(R.id.fragment_micro_survey_point_multiple_view)

    override fun onViewCreated(view: View, viewDependencies: ViewDependencies, displayEngine: DisplayEngine, colorScheme: MicroColorScheme) {
        super.onViewCreated(view, viewDependencies, displayEngine, colorScheme)
        pointView.inject(viewDependencies, colorScheme)
        // A missing placeholder becomes an empty string, which the content view then replaces with
        // the bundled text.
        pointView.bindData(
            MicroSurveyPointMultipleView.BindingData(
                MicroSurveyPointMultipleContentView.BindingData(
                    surveyPoint, pointDisplayer.questionHeaderBindingData, pointDisplayer.surveyMessages.inputTextPlaceholder ?: "",
                ),
                pointDisplayer.surveyHeaderBindingData,
                pointDisplayer.getSubmitViewConfiguration(requireContext()),
                !displayEngine.shouldHideFooter(),
                displayEngine.isSurveyFullScreen,
            ),
            surveyViewModel.restorePointState(surveyPoint.id),
        )
        pointView.onCloseSurveyClick = displayEngine::closeSurvey
        // The answer is read when the click happens, so it reflects the latest selection.
        pointView.onSubmitClick = { pointDisplayer.onQuestionSubmit(pointView.getAnswer()) }
        pointView.onBackClick = pointDisplayer::onBackClick
        pointView.onPoweredByClick = { pointDisplayer.onPoweredByClick(activity) }
    }

    override fun onStop() {
        super.onStop()
        // Skipped when there is no view, because pointView would throw through requireView.
        view?.let { surveyViewModel.savePointState(surveyPoint.id, pointView.currentUiState) }
    }
}
