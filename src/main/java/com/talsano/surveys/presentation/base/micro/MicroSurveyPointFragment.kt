/*
 * Base for micro-style survey point screens. It colors the status bar once the view is created,
 * and it gives subclasses the SurveyViewModel held by the host activity.
 */
package com.talsano.surveys.presentation.base.micro

import android.graphics.Color
import android.view.View
import android.view.WindowManager

import androidx.annotation.LayoutRes

import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyPointFragment
import com.talsano.surveys.presentation.base.SurveyViewModel

internal abstract class MicroSurveyPointFragment(@LayoutRes layoutId: Int) :
    SurveyPointFragment<MicroColorScheme>(layoutId) {

    override fun onViewCreated(
        view: View,
        viewDependencies: ViewDependencies,
        displayEngine: DisplayEngine,
        colorScheme: MicroColorScheme
    ) {
        // Full-screen surveys paint the status bar in the answer color; any other presentation
        // makes it transparent.
        drawStatusBarColor(
            if (displayEngine.isSurveyFullScreen) colorScheme.answer else Color.TRANSPARENT
        )
    }

    val surveyViewModel: SurveyViewModel
        get() = requireSurveyViewModel()

    /**
     * Throws if the fragment is detached, if the host is not a SurveyActivity, or if the activity
     * holds no view model; surveyViewModel calls this on every read.
     */
    fun requireSurveyViewModel(): SurveyViewModel {
        val activity = requireActivity() as SurveyActivity
        return activity.surveyViewModel ?: error("SurveyViewModel is not initialized")
    }

    fun drawStatusBarColor(statusColor: Int) {
        requireActivity().window.run {
            // Without this flag the window does not draw the status bar background, so the color
            // set next would have no effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = statusColor
        }
    }
}
