/*
 * Shows a sequence of preference questions one at a time in Compose, driven by state from the view
 * model. The view model's currentIndex selects a question type from its questions list, and each
 * type maps to its own screen. Back, skip and answer events from a screen go back to the view
 * model, which moves the index or sets finished. When finished becomes true the activity closes
 * itself.
 */
package com.brironex.BriroNex.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brironex.BriroNex.helpers.PreferenceQuestionType
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.viewmodel.StandalonePreferenceQuestionsViewModel
import com.brironex.newlogin.screens.CitySurveyScreen
import com.brironex.newlogin.screens.TheatreFrequencyScreen
import com.brironex.ui.compose.theme.KondoTheme

class StandalonePreferenceQuestionsActivity : ActivityBase() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and keeps its index across
     * configuration changes.
     */
    val viewModel: StandalonePreferenceQuestionsViewModel by viewModels()

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            // The intent carries no extras.
            return Intent(context, StandalonePreferenceQuestionsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            KondoTheme(true) {
                // Collected only while the lifecycle is at least STARTED.
                val finished by viewModel.finished.collectAsStateWithLifecycle()
                val currentIndex by viewModel.currentIndex.collectAsStateWithLifecycle()

                // Finish the activity once the view model reports completion
                LaunchedEffect(finished) {
                    // The effect also runs on first composition with false, so this check keeps
                    // the activity open until completion is actually reported.
                    if (finished) {
                        finish()
                    }
                }

                // getOrNull avoids a crash when the index is out of range, for example when the
                // list is empty or the index is past its end. In that case nothing is drawn for
                // this composition.
                val currentQuestionType = viewModel.questions.getOrNull(currentIndex) ?: return@KondoTheme
                val totalQuestions = viewModel.questions.size

                // Render the appropriate screen based on question type
                when (currentQuestionType) {
                    PreferenceQuestionType.GEOSEGMENT -> {
                        // Read during composition and not observed, so a change in the grant only
                        // shows once this branch recomposes.
                        val hasLocationPermission = ContextCompat.checkSelfPermission(
                            this@StandalonePreferenceQuestionsActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED

                        CitySurveyScreen(
                            modifier = Modifier.fillMaxSize(),
                            cityName = LocationsManager.getInstance().currentLocation?.name ?: "",
                            hasLocationPermission = hasLocationPermission,
                            visitorType = viewModel.visitorType,
                            currentQuestion = currentIndex,
                            totalQuestions = totalQuestions,
                            onClickBack = { viewModel.handleBack() },
                            onSkip = { viewModel.handleSkip() },
                            onAnswerButtonClick = { viewModel.handleAnswer(it) }
                        )
                    }
                    PreferenceQuestionType.THEATRE_FREQUENCY -> {
                        // Unlike the city screen, this one needs no location or permission inputs.
                        TheatreFrequencyScreen(
                            modifier = Modifier.fillMaxSize(),
                            currentQuestion = currentIndex,
                            totalQuestions = totalQuestions,
                            onClickBack = { viewModel.handleBack() },
                            onSkip = { viewModel.handleSkip() },
                            onAnswerButtonClick = { viewModel.handleAnswer(it) }
                        )
                    }
                }
            }
        }
    }
}
