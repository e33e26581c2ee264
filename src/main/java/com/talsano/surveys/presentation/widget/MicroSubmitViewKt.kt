/*
 * Maps a footer configuration and a question's validation result to the SubmitViewState that
 * MicroSubmitView renders.
 */
package com.talsano.surveys.presentation.widget

import com.talsano.surveys.entities.models.QuestionValidationState

internal fun SubmitViewState.Factory.create(
    configuration: SubmitViewConfiguration,
    validationState: QuestionValidationState
): SubmitViewState {
    // Branch order matters: navigation wins, so hideDefaultSubmitButton applies only when
    // navigation is off or this is the first point shown for the first time. Back is enabled
    // except on the first survey point, and submit is enabled only when validation succeeded.
    return when {
        configuration.hasNavigationButtons && !configuration.isFirstPointForFirstTime -> SubmitViewState.Navigation(
            !configuration.isFirstSurveyPoint,
            configuration.backButtonText,
            validationState.isSuccess,
            configuration.submitButtonText,
            configuration.forceCenter
        )
        validationState.hideDefaultSubmitButton -> SubmitViewState.Hidden
        else -> SubmitViewState.Submit(
            validationState.isSuccess,
            configuration.submitButtonText,
            configuration.forceCenter
        )
    }
}
