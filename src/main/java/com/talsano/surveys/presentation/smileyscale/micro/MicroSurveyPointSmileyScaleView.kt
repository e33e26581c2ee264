/*
 * Assembles a smiley-scale card from a survey header, the content view, a disclaimer, a submit bar
 * and a footer, and keeps the submit bar in step with validation. inject must run before bindData,
 * and bindData stores the binding data that every later getter depends on. Content picks, comment
 * edits and disclaimer toggles all call updateSubmitState, which builds a validation state from
 * the content and disclaimer and turns it into a submit state. A pick is also passed outward with
 * a flag saying whether it can go straight through.
 */
package com.talsano.surveys.presentation.smileyscale.micro

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.getCheckboxStateToSend
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.SurveyPointViewAnswer
import com.talsano.surveys.presentation.base.micro.adjustCardHeightToPresentationStyle
import com.talsano.surveys.presentation.widget.MicroDisclaimerView
import com.talsano.surveys.presentation.widget.MicroSubmitView
import com.talsano.surveys.presentation.widget.MicroSurveyFooter
import com.talsano.surveys.presentation.widget.MicroSurveyHeader
import com.talsano.surveys.presentation.widget.SubmitViewConfiguration
import com.talsano.surveys.presentation.widget.SubmitViewState
import com.talsano.surveys.presentation.widget.SurveyHeaderBindingData
import com.talsano.surveys.presentation.widget.create
import com.talsano.surveys.utils.QuestionValidationStateBuilder
import com.talsano.surveys.utils.extensions.mergeWith

/** The micro card of a smiley-scale point. */
internal class MicroSurveyPointSmileyScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {
    private val cardView: CardView
    private val containerView: ViewGroup
    private val surveyHeaderView: MicroSurveyHeader
    private val contentView: MicroSurveyPointSmileyScaleContentView
    private val disclaimerView: MicroDisclaimerView
    private val submitView: MicroSubmitView
    private val footerView: MicroSurveyFooter
    private lateinit var bindingData: BindingData
    /**
     * Null until setOnAnswerSelected is called; a pick made before then is not passed on.
     */
    private var onAnswerSelected: ((SurveyPointViewAnswer, Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.view_micro_survey_point_smiley, this)
        cardView = findViewById(R.id.view_micro_survey_point_smiley_card)
        containerView = findViewById(R.id.view_micro_survey_point_smiley_container)
        surveyHeaderView = findViewById(R.id.view_micro_survey_point_smiley_survey_header)
        contentView = findViewById(R.id.view_micro_survey_point_smiley_content)
        disclaimerView = findViewById(R.id.view_micro_survey_point_smiley_disclaimer)
        submitView = findViewById(R.id.view_micro_survey_point_smiley_submit)
        footerView = findViewById(R.id.view_micro_survey_point_smiley_footer)
        // The flag is true only when no answer allows comments and the disclaimer shows no
        // checkbox. Example: a scale with no comment options and no disclaimer yields true; any
        // comment option yields false.
        contentView.onAnswerSelected = { answer ->
            onAnswerSelected?.invoke(createPointViewAnswer(listOf(answer)), !contentView.isCommentAvailable && !hasDisclaimerCheckbox())
        }
        // Comment edits and picks both recompute the submit state.
        contentView.onValidationStateUpdate = { updateSubmitState() }
    }

    /**
     * The cast throws if the point carries another settings type. It also needs bindData to have
     * run first.
     */
    private val pointSettings get() = bindingData.contentBindingData.surveyPoint.settings as SurveyPointSmileyScaleSettings

    fun inject(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        containerView.setBackgroundColor(colorScheme.background)
        surveyHeaderView.inject(colorScheme)
        contentView.inject(viewDependencies, colorScheme)
        disclaimerView.inject(colorScheme)
        submitView.inject(colorScheme)
        footerView.inject(colorScheme)
    }

    fun bindData(bindingData: BindingData, savedInstanceState: Bundle?) {
        this.bindingData = bindingData
        // Passes true when the survey is not full screen.
        cardView.adjustCardHeightToPresentationStyle(!bindingData.isFullScreen)
        // Content binds first, so its restored selection and comment are in place when
        // updateSubmitState reads them at the end.
        contentView.bindData(bindingData.contentBindingData, savedInstanceState)
        surveyHeaderView.bindData(bindingData.surveyHeaderBindingData)
        footerView.isVisible = bindingData.isFooterVisible
        // The disclaimer restores from the same Bundle that currentUiState builds by merging both
        // parts.
        disclaimerView.bindData(MicroDisclaimerView.BindingData(pointSettings.disclaimerSettings), savedInstanceState)
        disclaimerView.isVisible = pointSettings.disclaimerSettings != null
        disclaimerView.setOnCheckboxToggle { updateSubmitState() }
        // Runs once so the submit bar matches any restored state before the user interacts.
        updateSubmitState()
    }

    fun setOnAnswerSelected(listener: (SurveyPointViewAnswer, Boolean) -> Unit) {
        onAnswerSelected = listener
    }

    fun setOnCloseSurveyClick(listener: () -> Unit) {
        surveyHeaderView.setOnCloseButtonListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) = listener()
        })
    }

    fun setOnSubmitClick(listener: () -> Unit) {
        submitView.onSubmitClick = listener
    }

    fun setOnBackClick(listener: () -> Unit) {
        submitView.onBackClick = listener
    }

    fun setOnPoweredByClick(listener: () -> Unit) {
        footerView.onPoweredByClick = listener
    }

    /**
     * Recomputed on every read from the live content and disclaimer.
     */
    val currentValidationState: QuestionValidationState
        get() = QuestionValidationStateBuilder.buildSmileyScaleValidationState(
            pointSettings = pointSettings,
            isAddingCommentAvailable = contentView.isCommentAvailable,
            isAnswerProvided = contentView.selectedAnswer != null,
            isCommentProvided = contentView.commentFieldText.isNotBlank(),
            isDisclaimerAccepted = disclaimerView.isDisclaimerAccepted,
        )

    val answer: SurveyPointViewAnswer get() = createPointViewAnswer(contentView.answer)

    /**
     * One Bundle holding both the content's and the disclaimer's state, which bindData later
     * receives on restore.
     */
    val currentUiState: Bundle get() = contentView.currentUiState mergeWith disclaimerView.currentUiState

    private fun hasDisclaimerCheckbox() = pointSettings.disclaimerSettings?.checkboxVisible == true

    /**
     * The checkbox state is null when the point has no disclaimer settings.
     */
    private fun createPointViewAnswer(answers: List<SurveyAnswer>) = SurveyPointViewAnswer(
        answers, pointSettings.disclaimerSettings?.getCheckboxStateToSend(disclaimerView.isDisclaimerAccepted)
    )

    private fun updateSubmitState() {
        submitView.setState(SubmitViewState.create(bindingData.submitViewConfig, currentValidationState))
    }

    data class BindingData(
        val contentBindingData: MicroSurveyPointSmileyScaleContentView.BindingData,
        val surveyHeaderBindingData: SurveyHeaderBindingData,
        val submitViewConfig: SubmitViewConfiguration,
        val isFooterVisible: Boolean,
        val isFullScreen: Boolean,
    )
}
