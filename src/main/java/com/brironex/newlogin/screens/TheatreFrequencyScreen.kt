package com.brironex.newlogin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.brironex.BriroNex.R
import com.brironex.newlogin.screens.shared.SurveyOptionUI
import com.brironex.newlogin.screens.shared.SurveyScreen

/**
 * This must be called from a composable because it reads string resources. The value ranges 0-2,
 * 3-4, 5-11 and 12+ cover every non-negative count once, with no overlap.
 */
@Composable
fun theatreFrequencyOptions(): List<SurveyOptionUI> {
    return listOf(
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_rarely),
            message = stringResource(R.string.onboarding_theatre_frequency_rarely_range),
            value = "0-2",
        ),
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_sometimes),
            message = stringResource(R.string.onboarding_theatre_frequency_sometimes_range),
            value = "3-4",
        ),
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_regularly),
            message = stringResource(R.string.onboarding_theatre_frequency_regularly_range),
            value = "5-11",
        ),
        SurveyOptionUI(
            label = stringResource(R.string.onboarding_theatre_frequency_frequently),
            message = stringResource(R.string.onboarding_theatre_frequency_frequently_range),
            value = "12+",
        ),
    )
}

/**
 * By default this is a single, optional choice: zero to one selection. A null onSkip passes no
 * skip handler on to SurveyScreen.
 */
@Composable
fun TheatreFrequencyScreen(
    modifier: Modifier = Modifier,
    minSelections: Int = 0,
    maxSelections: Int = 1,
    onBack: () -> Unit = {},
    onSkip: (() -> Unit)? = null,
    onOptionSelected: (String) -> Unit = {},
) {
    SurveyScreen(
        title = stringResource(R.string.onboarding_theatre_frequency_title),
        options = theatreFrequencyOptions(),
        modifier = modifier,
        minSelections = minSelections,
        maxSelections = maxSelections,
        verticalArrangement = Arrangement.SpaceBetween,
        onBack = onBack,
        onSkip = onSkip,
        onOptionSelected = onOptionSelected,
        bottomContent = { },
    )
}
