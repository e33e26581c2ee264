/*
 * Builds a one-question survey about how often the user goes to the theatre, and feeds four
 * localized options into the shared SurveyScreen. Each option carries a label, a range text and a
 * fixed traitValue. SurveyScreen receives the option list together with the step counters and the
 * back, skip and choice callbacks, and it reports a choice to onAnswerButtonClick as a String.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.brironex.BriroNex.R
import com.brironex.newlogin.screens.shared.SurveyOptionUI
import com.brironex.newlogin.screens.shared.SurveyScreen

@Composable
fun theatreFrequencyOptions(): List<SurveyOptionUI> {
    // The list order is the display order. The traitValue ranges 0-2, 3-4, 5-11 and 12+ cover
    // every non-negative count with no overlap.
    return listOf(
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_rarely),
            text = stringResource(R.string.onboarding_theatre_frequency_rarely_range),
            traitValue = "0-2",
        ),
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_sometimes),
            text = stringResource(R.string.onboarding_theatre_frequency_sometimes_range),
            traitValue = "3-4",
        ),
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_regularly),
            text = stringResource(R.string.onboarding_theatre_frequency_regularly_range),
            traitValue = "5-11",
        ),
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_frequently),
            text = stringResource(R.string.onboarding_theatre_frequency_frequently_range),
            traitValue = "12+",
        ),
    )
}

/**
 * A single, optional choice. A null onSkip passes no skip handler on to SurveyScreen.
 */
@Composable
fun TheatreFrequencyScreen(
    modifier: Modifier = Modifier,
    currentQuestion: Int = 0,
    totalQuestions: Int = 1,
    onClickBack: () -> Unit = {},
    onSkip: (() -> Unit)? = null,
    onAnswerButtonClick: (String) -> Unit = {},
) {
    // Each card uses SpaceBetween for its two Text children, the option label and its range text,
    // which are drawn in the background's contrasting color. The step counters default to 0 of 1.
    SurveyScreen(
        title = stringResource(R.string.onboarding_theatre_frequency_title),
        options = theatreFrequencyOptions(),
        modifier = modifier,
        step = currentQuestion,
        totalSteps = totalQuestions,
        cardArrangement = Arrangement.SpaceBetween,
        onBack = onClickBack,
        onSkip = onSkip,
        onOptionChosen = onAnswerButtonClick,
        cardContent = { Text(it.label, color = MaterialTheme.colors.onBackground); Text(it.text, color = MaterialTheme.colors.onBackground) },
    )
}
