/*
 * Shows one multiple-choice question as a micro survey card, built from a header, the answer list,
 * an optional disclaimer, a submit control and a footer. The init block inflates the layout,
 * applies insets and routes child clicks to the public nullable callbacks. inject applies the
 * color scheme. bindData must run before anything that reads bindingData, which includes getAnswer
 * and the submit-state updates. After binding, every content validation change and every
 * disclaimer checkbox toggle rebuilds the submit state. getAnswer and currentUiState then read the
 * answers and the restorable UI state from the content and disclaimer views.
 */
package com.talsano.surveys.presentation.multiple.micro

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
import com.talsano.surveys.entities.survey.questions.getCheckboxStateToSend
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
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

internal class MicroSurveyPointMultipleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {

    val cardView: CardView
    private val containerView: ViewGroup
    private val wrapperView: ViewGroup
    val surveyHeaderView: MicroSurveyHeader
    private val contentView: MicroSurveyPointMultipleContentView
    private val disclaimerView: MicroDisclaimerView
    private val submitView: MicroSubmitView
    private val footerView: MicroSurveyFooter

    /**
     * Each callback is invoked with ?.invoke, so leaving one null makes that click do nothing.
     */
    var onBackClick: (() -> Unit)? = null
    var onCloseSurveyClick: (() -> Unit)? = null
    var onPoweredByClick: (() -> Unit)? = null
    var onSubmitClick: (() -> Unit)? = null

    /**
     * Reads bindingData, so it is only valid after bindData. A null value hides the disclaimer and
     * makes getAnswer send a null disclaimerAccepted.
     */
    private val disclaimerSettings get() = bindingData.pointSettings.disclaimerSettings
    /**
     * Nothing is cached. Each read rebuilds the state from the point settings, the current answer
     * items and the disclaimer acceptance, so it always reflects the latest selection.
     */
    private val currentValidationState
        get() = QuestionValidationStateBuilder.buildMultipleChoiceValidationState(
            bindingData.pointSettings,
            contentView.answerItems,
            disclaimerView.isDisclaimerAccepted,
        )

    init {
        // Passing this as the root attaches the inflated layout to this FrameLayout, so the
        // lookups below find the children inside it.
        val rootView = inflate(context, R.layout.view_micro_survey_point_multiple, this)
        cardView = rootView.findViewById(R.id.view_micro_survey_point_multiple_card)
        containerView = rootView.findViewById(R.id.view_micro_survey_point_multiple_container)
        wrapperView = rootView.findViewById(R.id.view_micro_survey_point_multiple_wrapper)
        surveyHeaderView = rootView.findViewById(R.id.view_micro_survey_point_multiple_survey_header)
        contentView = rootView.findViewById(R.id.view_micro_survey_point_multiple_content)
        disclaimerView = rootView.findViewById(R.id.view_micro_survey_point_multiple_disclaimer)
        submitView = rootView.findViewById(R.id.view_micro_survey_point_multiple_submit)
        footerView = rootView.findViewById(R.id.view_micro_survey_point_multiple_footer)
        setupContentWindowInsets()
        setupListeners()
    }

    private fun setupContentWindowInsets() {
        TalsanoViewUtils.applySafeContentPaddings(containerView)
        // The disclaimer, submit and footer views are handed over as a list together with the
        // wrapper, for keyboard-margin handling.
        TalsanoViewUtils.applyKeyboardMargin(wrapperView, listOf(disclaimerView, submitView, footerView))
    }

    private fun setupListeners() {
        // Debouncing keeps rapid repeated taps on close from firing the callback many times in a
        // row.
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

    fun inject(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        // SRC_IN keeps the background drawable's shape and alpha but replaces its colour with the
        // scheme background.
        containerView.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            colorScheme.background,
            BlendModeCompat.SRC_IN,
        )
        surveyHeaderView.inject(colorScheme)
        contentView.inject(viewDependencies, colorScheme)
        footerView.inject(colorScheme)
        submitView.inject(colorScheme)
        disclaimerView.inject(colorScheme)
    }

    /**
     * Accessing this before bindData throws UninitializedPropertyAccessException.
     */
    internal lateinit var bindingData: BindingData

    fun bindData(data: BindingData, savedInstanceState: Bundle?) {
        bindingData = data
        // Both the card height and the safe margins receive the negated full-screen flag.
        cardView.adjustCardHeightToPresentationStyle(!bindingData.isFullScreen)
        TalsanoViewUtils.applySafeCardMargins(cardView, !bindingData.isFullScreen)
        contentView.bindData(data.contentBindingData, savedInstanceState)
        // From here on, the submit state is recomputed whenever the content reports a validation
        // change. The call at the end of bindData sets the initial state even if no change is ever
        // reported.
        contentView.setOnValidationStateUpdate { updateSubmitState() }
        surveyHeaderView.bindData(data.surveyHeaderBindingData)
        footerView.isVisible = data.isFooterVisible
        bindDisclaimer(savedInstanceState)
        updateSubmitState()
    }

    private fun bindDisclaimer(savedInstanceState: Bundle?) {
        disclaimerView.bindData(
            MicroDisclaimerView.BindingData(disclaimerSettings),
            savedInstanceState,
        )
        // The view is visible only when the point has disclaimer settings, although it is bound in
        // either case.
        disclaimerView.isVisible = disclaimerSettings != null
        disclaimerView.setOnCheckboxToggle { updateSubmitState() }
    }

    private fun updateSubmitState() {
        // Combines the static submit configuration with a freshly built validation state, so the
        // submit control's state tracks the current answers.
        submitView.setState(SubmitViewState.create(
            bindingData.submitViewConfig,
            currentValidationState,
        ))
    }

    /**
     * Reads bindingData through disclaimerSettings, so it requires a prior bindData call.
     */
    fun getAnswer() = SurveyPointViewAnswer(
        answers = contentView.getAnswer(),
        disclaimerAccepted = disclaimerSettings?.getCheckboxStateToSend(disclaimerView.isDisclaimerAccepted),
    )

    /**
     * Merges the content and disclaimer bundles into one. bindData then hands a single
     * savedInstanceState to both views.
     */
    val currentUiState: Bundle get() = contentView.currentUiState mergeWith disclaimerView.currentUiState

    data class BindingData(
        val contentBindingData: MicroSurveyPointMultipleContentView.BindingData,
        val surveyHeaderBindingData: SurveyHeaderBindingData,
        val submitViewConfig: SubmitViewConfiguration,
        val isFooterVisible: Boolean,
        val isFullScreen: Boolean,
    ) {
        /**
         * Evaluated when BindingData is constructed, so a point whose settings are not
         * SurveyPointMultipleSettings fails with ClassCastException right there.
         */
        val pointSettings = contentBindingData.surveyPoint.settings as SurveyPointMultipleSettings
    }
}
