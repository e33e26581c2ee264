package com.brironex.newlogin.screens

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.brironex.BriroNex.R
import com.brironex.newlogin.screens.shared.SurveyOptionUI
import com.brironex.newlogin.screens.shared.SurveyScreen

/**
 * The null contentDescription marks option icons as decorative for accessibility services.
 */
@Composable
fun CitySurveyScreen(
    modifier: Modifier = Modifier,
    userName: String = "",
    locationDetected: Boolean = false,
    visitorValue: String = "domestic",
    minSelections: Int = 0,
    maxSelections: Int = 1,
    onContinue: () -> Unit = {},
    onSkip: (() -> Unit)? = null,
    onOptionSelected: (String) -> Unit = {}
) {
    // Both title strings take userName, which defaults to an empty string. The wording depends on
    // whether a location was detected.
    SurveyScreen(
        title = if (locationDetected)
            stringResource(R.string.onboarding_city_survey_title_location_detected, userName)
        else
            stringResource(R.string.onboarding_city_survey_title, userName),
        options = citySurveyOptions(visitorValue),
        minSelections = minSelections,
        maxSelections = maxSelections,
        modifier = modifier,
        onContinue = onContinue,
        onSkip = onSkip,
        onOptionSelected = onOptionSelected
    ) { option ->
        option.icon?.let { icon ->
            Image(
                painter = painterResource(icon),
                contentDescription = null
            )
        }
    }
}

/**
 * Composable only because the texts come from stringResource. The visiting option sends the
 * caller's visitorValue, "domestic" by default, rather than a fixed string.
 */
@Composable
fun citySurveyOptions(visitorValue: String): List<SurveyOptionUI> {
    return listOf(
        SurveyOptionUI(
            icon = R.drawable.ic_onboarding_city,
            text = stringResource(R.string.onboarding_city_survey_live_in_city),
            backendValue = "local"
        ),
        SurveyOptionUI(
            icon = R.drawable.ic_onboarding_house,
            text = stringResource(R.string.onboarding_city_survey_live_in_region),
            backendValue = "regional"
        ),
        SurveyOptionUI(
            icon = R.drawable.ic_onboarding_airplane,
            text = stringResource(R.string.onboarding_city_survey_just_visiting),
            backendValue = visitorValue
        )
    )
}
