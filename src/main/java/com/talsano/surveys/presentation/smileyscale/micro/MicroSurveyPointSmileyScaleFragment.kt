/*
 * Hosts the smiley-scale view for one micro survey point. onViewCreated stores the display engine
 * first, then setupView restores any saved UI state for this point's id, injects dependencies,
 * binds data and wires the listeners. onStop saves the view's current UI state under the same id,
 * so a recreated fragment can rebuild its selection. Submitting passes the view's answer to the
 * point displayer only when the view reports a successful validation.
 */
package com.talsano.surveys.presentation.smileyscale.micro

import android.view.View
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointFragment

internal class MicroSurveyPointSmileyScaleFragment : MicroSurveyPointFragment(R.layout.fragment_micro_survey_point_smiley) {

    private val surveyPoint: SurveyQuestionSurveyPoint
        get() = pointDisplayer.surveyPoint as SurveyQuestionSurveyPoint

    /**
     * Looked up on every access through requireView, so it throws if it is read before the view
     * exists or after it is destroyed.
     */
    val pointView: MicroSurveyPointSmileyScaleView
        get() = requireView().findViewById(R.id.fragment_micro_survey_point_smiley_view)

    /**
     * Assigned in onViewCreated; bindingData and setupListeners read it, so they must not run
     * before that.
     */
    private lateinit var displayEngine: DisplayEngine

    override fun onViewCreated(
        view: View,
        viewDependencies: ViewDependencies,
        displayEngine: DisplayEngine,
        colorScheme: MicroColorScheme,
    ) {
        super.onViewCreated(view, viewDependencies, displayEngine, colorScheme)
        this.displayEngine = displayEngine
        setupView(viewDependencies, colorScheme)
    }

    private fun setupView(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        // The state is restored before bindData so the view can be bound with it in a single pass.
        val state = surveyViewModel.restorePointState(surveyPoint.id)

        // Dependencies are injected before bindData, so they are in place when the data is bound.
        pointView.inject(viewDependencies, colorScheme)
        pointView.bindData(bindingData, state)

        setupListeners()
    }

    /**
     * Rebuilt on every read. A missing input placeholder becomes an empty string, and the footer
     * flag is the inverse of shouldHideFooter.
     */
    val bindingData: MicroSurveyPointSmileyScaleView.BindingData
        get() {
            val content = MicroSurveyPointSmileyScaleContentView.BindingData(
                surveyPoint,
                pointDisplayer.questionHeaderBindingData,
                pointDisplayer.surveyMessages.inputTextPlaceholder ?: "",
            )
            return MicroSurveyPointSmileyScaleView.BindingData(
                content,
                pointDisplayer.surveyHeaderBindingData,
                pointDisplayer.getSubmitViewConfiguration(requireContext()),
                !displayEngine.shouldHideFooter(),
                displayEngine.isSurveyFullScreen,
            )
        }

    private fun setupListeners() {
        pointView.setOnAnswerSelected { answer, isSelected ->
            pointDisplayer.onSingleChoiceAnswerSelected(answer, isSelected)
        }
        // The bound reference captures the displayEngine assigned in onViewCreated.
        pointView.setOnCloseSurveyClick(displayEngine::closeSurvey)
        pointView.setOnSubmitClick(::onSubmitClick)
        pointView.setOnBackClick(pointDisplayer::onBackClick)
        pointView.setOnPoweredByClick { pointDisplayer.onPoweredByClick(activity) }
    }

    private fun onSubmitClick() {
        // A failed validation just returns, so nothing is submitted.
        if (!pointView.currentValidationState.isSuccess) {
            return
        }
        pointDisplayer.onQuestionSubmit(pointView.answer)
    }

    /**
     * State is saved after super.onStop; the view still exists at this point, so pointView can be
     * read.
     */
    override fun onStop() {
        super.onStop()
        saveUiState()
    }

    private fun saveUiState() {
        surveyViewModel.savePointState(surveyPoint.id, pointView.currentUiState)
    }

}
