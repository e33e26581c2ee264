/*
 * Shows a CSAT rating question in the micro presentation style and forwards user actions to
 * callbacks set by the caller. The inflated layout holds a header, the rating content, a
 * disclaimer, a submit bar and a footer inside a card. inject applies the color scheme to each
 * part, and bindData stores the BindingData that every settings-derived getter reads. After
 * binding, the submit bar state is rebuilt whenever the content reports a validation change or the
 * disclaimer checkbox is toggled. The outgoing answer combines the content's answers with the
 * disclaimer checkbox state.
 */
package com.talsano.surveys.presentation.csat.micro

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.getCheckboxStateToSend
import com.talsano.surveys.entities.survey.questions.question.rating.csat.SurveyPointCsatSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.SurveyPointViewAnswer
import com.talsano.surveys.presentation.base.micro.adjustCardHeightToPresentationStyle
import com.talsano.surveys.presentation.widget.MicroDisclaimerView
import com.talsano.surveys.presentation.widget.MicroSubmitView
import com.talsano.surveys.presentation.widget.create
import com.talsano.surveys.presentation.widget.MicroSurveyFooter
import com.talsano.surveys.presentation.widget.MicroSurveyHeader
import com.talsano.surveys.presentation.widget.SubmitViewConfiguration
import com.talsano.surveys.presentation.widget.SubmitViewState
import com.talsano.surveys.presentation.widget.SurveyHeaderBindingData
import com.talsano.surveys.utils.QuestionValidationStateBuilder
import com.talsano.surveys.utils.TalsanoViewUtils
import com.talsano.surveys.utils.extensions.mergeWith

internal class MicroSurveyPointCsatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {

    val cardView: CardView
    val containerView: ViewGroup
    val wrapperView: ViewGroup
    val surveyHeaderView: MicroSurveyHeader
    val contentView: MicroSurveyPointCsatContentView
    val disclaimerView: MicroDisclaimerView
    val submitView: MicroSubmitView
    val footerView: MicroSurveyFooter

    /**
     * Set only by bindData. pointSettings, disclaimerSettings, isCommentAvailable,
     * updateSubmitState and the answer builders all read it, so calling any of them before
     * bindData throws UninitializedPropertyAccessException.
     */
    private lateinit var bindingData: BindingData
    private val pointSettings
        get() = bindingData.pointSettings
    private val disclaimerSettings
        get() = pointSettings.disclaimerSettings

    /**
     * The Boolean is the result of canSubmitImmediately at the moment of selection. It is true
     * only when there is neither a comment field nor a visible disclaimer checkbox, so the caller
     * need not wait for more input.
     */
    var onAnswerSelected: ((SurveyPointViewAnswer, Boolean) -> Unit)? = null
    var onCloseSurveyClick: (() -> Unit)? = null
    var onSubmitClick: (() -> Unit)? = null
    var onBackClick: (() -> Unit)? = null
    var onPoweredByClick: (() -> Unit)? = null

    init {
        // Inflating with this as the parent attaches the layout to this FrameLayout, so the
        // lookups below search the inflated children.
        val root = View.inflate(context, R.layout.view_micro_survey_point_csat, this)
        cardView = root.findViewById(R.id.view_micro_survey_point_csat_card)
        containerView = root.findViewById(R.id.view_micro_survey_point_csat_container)
        wrapperView = root.findViewById(R.id.view_micro_survey_point_csat_wrapper)
        surveyHeaderView = root.findViewById(R.id.view_micro_survey_point_csat_survey_header)
        contentView = root.findViewById(R.id.view_micro_survey_point_csat_content)
        disclaimerView = root.findViewById(R.id.view_micro_survey_point_csat_disclaimer)
        submitView = root.findViewById(R.id.view_micro_survey_point_csat_submit)
        footerView = root.findViewById(R.id.view_micro_survey_point_csat_footer)

        setupContentWindowInsets()
        setupListeners()
    }

    fun setupContentWindowInsets() {
        with(TalsanoViewUtils) {
            containerView.applySafeContentPaddings()
            wrapperView.applyKeyboardMargin(listOf(disclaimerView, submitView, footerView))
        }
    }

    fun setupListeners() {
        // The content reports a single answer, which is wrapped in a one-element list to fit
        // createPointViewAnswer.
        contentView.setOnAnswerSelected { answer ->
            onAnswerSelected?.invoke(createPointViewAnswer(listOf(answer)), canSubmitImmediately())
        }

        surveyHeaderView.setOnCloseButtonListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                onCloseSurveyClick?.invoke()
            }
        })

        submitView.onSubmitClick = {
            onSubmitClick?.invoke()
        }

        submitView.onBackClick = {
            onBackClick?.invoke()
        }

        footerView.onPoweredByClick = {
            onPoweredByClick?.invoke()
        }
    }

    fun inject(
        viewDependencies: ViewDependencies,
        colorScheme: MicroColorScheme,
    ) {
        // SRC_IN keeps the drawable's own shape and alpha and replaces its color with the scheme
        // background, so the container's background shape survives the recoloring.
        val bgColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            colorScheme.background,
            BlendModeCompat.SRC_IN
        )

        containerView.background.colorFilter = bgColorFilter

        surveyHeaderView.inject(colorScheme)
        // Only the content view needs viewDependencies; the other parts take just the color
        // scheme.
        contentView.inject(
            viewDependencies = viewDependencies,
            colorScheme = colorScheme
        )
        footerView.inject(colorScheme)
        submitView.inject(colorScheme)
        disclaimerView.inject(colorScheme)
    }

    fun bindData(bindingData: BindingData, savedInstanceState: Bundle?) {
        // This must be stored first because the steps below read pointSettings, disclaimerSettings
        // and submitViewConfig through it.
        this.bindingData = bindingData

        val isNotFullScreen = !bindingData.isFullScreen
        cardView.adjustCardHeightToPresentationStyle(isNotFullScreen)
        with(TalsanoViewUtils) {
            cardView.applySafeCardMargins(isNotFullScreen)
        }

        // The saved Bundle is passed so the content can restore its selection and comment.
        contentView.bindData(bindingData.contentBindingData, savedInstanceState)
        contentView.onValidationStateUpdate = {
            updateSubmitState()
        }

        surveyHeaderView.bindData(bindingData.surveyHeaderBindingData)

        footerView.isVisible = bindingData.isFooterVisible

        // The disclaimer is bound before updateSubmitState so the first submit state reflects a
        // restored checkbox value.
        bindDisclaimer(savedInstanceState)
        updateSubmitState()
    }

    fun bindDisclaimer(savedInstanceState: Bundle?) {
        disclaimerView.bindData(
            MicroDisclaimerView.BindingData(disclaimerSettings),
            savedInstanceState
        )
        // When the settings carry no disclaimer, the view is still bound with null settings and
        // then hidden.
        disclaimerView.isVisible = disclaimerSettings != null
        disclaimerView.setOnCheckboxToggle {
            updateSubmitState()
        }
    }

    /**
     * The state is rebuilt from scratch on each call, combining the fixed configuration with the
     * current validation, so calls can repeat in any order.
     */
    fun updateSubmitState() {
        val state = SubmitViewState.create(
            configuration = bindingData.submitViewConfig,
            validationState = getCurrentValidationState()
        )
        submitView.setState(state)
    }

    /**
     * Each input is read live from the child views. For example, a selected rating, a comment of
     * only spaces and an unchecked disclaimer give isAnswerProvided true, isCommentProvided false
     * and isDisclaimerAccepted false.
     */
    fun getCurrentValidationState(): QuestionValidationState =
        QuestionValidationStateBuilder.buildRatingValidationState(
            pointSettings = pointSettings,
            isAnswerProvided = contentView.selectedAnswer != null,
            isAddingCommentAvailable = isCommentAvailable,
            isCommentProvided = contentView.commentFieldText.isNotBlank(),
            isDisclaimerAccepted = disclaimerView.isDisclaimerAccepted
        )

    val isCommentAvailable: Boolean
        get() = bindingData.contentBindingData.isCommentAvailable

    /**
     * Example: with no comment field and no disclaimer settings, hasDisclaimerCheckbox is false,
     * because a null checkboxVisible is not equal to true, so this returns true.
     */
    fun canSubmitImmediately(): Boolean = !isCommentAvailable && !hasDisclaimerCheckbox()
    fun hasDisclaimerCheckbox() = disclaimerSettings?.checkboxVisible == true
    /**
     * This uses the content's full answer list, unlike the selection callback, which wraps only
     * the single answer it receives.
     */
    val answer: SurveyPointViewAnswer get() = createPointViewAnswer(contentView.answer)

    /**
     * disclaimerAccepted is null whenever there are no disclaimer settings, because of the safe
     * call.
     */
    fun createPointViewAnswer(answers: List<SurveyAnswer>): SurveyPointViewAnswer {
        return SurveyPointViewAnswer(
            answers = answers,
            disclaimerAccepted = disclaimerSettings?.getCheckboxStateToSend(disclaimerView.isDisclaimerAccepted)
        )
    }

    /**
     * The content state is merged with the disclaimer state, so the result covers both views.
     */
    val currentUiState
        get() = contentView.currentUiState
            .mergeWith(disclaimerView.currentUiState)

    /**
     * Both derived properties are computed once, when the object is constructed.
     */
    data class BindingData(
        val contentBindingData: MicroSurveyPointCsatContentView.BindingData,
        val surveyHeaderBindingData: SurveyHeaderBindingData,
        val submitViewConfig: SubmitViewConfiguration,
        val isFooterVisible: Boolean,
        val isFullScreen: Boolean
    ) {
        val surveyPoint = contentBindingData.surveyPoint
        // The cast throws ClassCastException if the survey point's settings are not CSAT settings,
        // so such data fails when the BindingData is built rather than later during binding.
        val pointSettings = surveyPoint.settings as SurveyPointCsatSettings
    }

}
