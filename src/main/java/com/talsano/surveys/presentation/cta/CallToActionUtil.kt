package com.talsano.surveys.presentation.cta

import android.content.Context
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.utils.extensions.ifNullOrBlank

internal object CallToActionUtil {
    /** The button's own text, else the survey's submit text, else the bundled one. */
    fun resolveCtaButtonText(context: Context, surveyPoint: SurveyCtaSurveyPoint, fallbackText: String?): String =
        surveyPoint.ctaSettings.text.ifNullOrBlank(fallbackText.ifNullOrBlank(context.getString(R.string.talsano_button_submit)))
}
