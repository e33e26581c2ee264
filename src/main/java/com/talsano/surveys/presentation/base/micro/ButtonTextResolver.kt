/*
 * Chooses the back and submit button texts from the survey's configured messages, with bundled
 * string resources passed as defaults.
 */
package com.talsano.surveys.presentation.base.micro

import android.content.Context

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.presentation.cta.CallToActionUtil
import com.talsano.surveys.utils.extensions.ifNullOrBlank

internal class ButtonTextResolver(
    private val surveyMessages: SurveyMessages,
) {
    fun resolveBackButtonText(context: Context): String {
        return surveyMessages.navigationBackText
            .ifNullOrBlank(context.getString(R.string.talsano_navigation_button_back))
    }

    fun resolveSubmitButtonText(
        context: Context,
        surveyPoint: SurveyPoint,
    ): String {
        // Call-to-action points go to CallToActionUtil with the configured submit text as the
        // fallback, so the generic default below is not used for them.
        if (surveyPoint is SurveyCtaSurveyPoint) {
            return CallToActionUtil.resolveCtaButtonText(
                context = context,
                surveyPoint = surveyPoint,
                fallbackText = surveyMessages.submitText,
            )
        }
        return surveyMessages.submitText.ifNullOrBlank(context.getString(R.string.talsano_button_submit))
    }
}
