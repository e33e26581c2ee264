/*
 * Plain value holders that the card widgets bind from: the card header, the question header, the
 * submit row's configuration and the submit row's current state. SurveyPointDisplayer builds the
 * header data and the submit configuration from the display engine.
 */
package com.talsano.surveys.presentation.widget

import com.talsano.surveys.helpers.ImageLoader

/** Branding shown in the card header. */
data class ThemeSettings(
    val personalization: Boolean? = null,
    val avatarImage: String? = null,
    val shortTextMessage: String? = null,
    val companyLogo: String? = null,
)

/**
 * SurveyPointDisplayer fills surveyProgressInPercents from the display engine's
 * getProgressInPercents().
 */
data class SurveyHeaderBindingData(
    val themeSettings: ThemeSettings,
    val imageLoader: ImageLoader,
    val showProgressBar: Boolean,
    val surveyProgressInPercents: Double,
)

/**
 * imageBindingData is null when the point shows no image. SurveyPointDisplayer passes false, an
 * empty label and null here.
 */
data class QuestionHeaderBindingData(
    val surveyPointIntroduction: String?,
    val surveyPointTitle: String?,
    val showAnswerRequiredLabel: Boolean,
    val answerRequiredLabel: String,
    val imageBindingData: MicroSurveyPointImage.BindingData?,
)

/** What the submit row offers on the current point. */
data class SubmitViewConfiguration(
    val hasNavigationButtons: Boolean,
    val isFirstSurveyPoint: Boolean,
    val isFirstPointForFirstTime: Boolean,
    val backButtonText: String,
    val submitButtonText: String,
    val forceCenter: Boolean,
)

/**
 * The submit row is either hidden, a lone submit button, or back plus submit. Every state says
 * whether to centre the row.
 */
sealed class SubmitViewState {
    abstract val forceCenter: Boolean

    /**
     * Hidden never asks for centring.
     */
    object Hidden : SubmitViewState() {
        override val forceCenter = false
    }

    data class Submit(val submitEnabled: Boolean, val submitText: String, override val forceCenter: Boolean) : SubmitViewState()

    /**
     * Back and submit are enabled independently, e.g. back can be off on the first point while
     * submit is on.
     */
    data class Navigation(
        val backEnabled: Boolean,
        val backText: String,
        val submitEnabled: Boolean,
        val submitText: String,
        override val forceCenter: Boolean,
    ) : SubmitViewState()

    /**
     * An empty named companion, which gives SubmitViewState a companion object that extension
     * functions can be declared on.
     */
    companion object Factory
}
