/*
 * Shows the city survey question through the shared SurveyScreen. The title is chosen by whether
 * location permission is granted, and each option is drawn as its icon next to its label. The
 * options come from citySurveyOptions. The question position and the back and skip callbacks go to
 * SurveyScreen unchanged, and so does the answer callback.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.spacingMd
import com.brironex.newlogin.screens.shared.SurveyOptionUI
import com.brironex.newlogin.screens.shared.SurveyScreen

/**
 * visitorType only sets the trait value of the third option. onSkip defaults to null and is passed
 * to SurveyScreen as null.
 */
@Composable
fun CitySurveyScreen(
    modifier: Modifier = Modifier,
    cityName: String = "",
    hasLocationPermission: Boolean = false,
    visitorType: String = "domestic",
    currentQuestion: Int = 0,
    totalQuestions: Int = 1,
    onClickBack: () -> Unit = {},
    onSkip: (() -> Unit)? = null,
    onAnswerButtonClick: (String) -> Unit = {}
) {
    // Both title strings take cityName, which defaults to an empty string. The wording depends on
    // whether a location was detected.
    SurveyScreen(
        title = if (hasLocationPermission)
            stringResource(R.string.onboarding_city_survey_title_location_detected, cityName)
        else
            stringResource(R.string.onboarding_city_survey_title, cityName),
        options = citySurveyOptions(visitorType),
        step = currentQuestion,
        totalSteps = totalQuestions,
        modifier = modifier,
        onBack = onClickBack,
        onSkip = onSkip,
        onOptionChosen = onAnswerButtonClick
    ) { option ->
        option.iconRes?.let { icon ->
            Image(
                painter = painterResource(icon),
                contentDescription = null
            )
        }
        // The label beside the icon, as in this screen's compiled card content.
        Text(text = option.label, modifier = Modifier.padding(start = spacingMd), color = MaterialTheme.colors.primary)
    }
}

/**
 * Builds the answer options, reading their labels through stringResource, so it can only be called
 * during composition. The first two options have fixed trait values, local and regional. The third
 * uses visitorValue, which CitySurveyScreen fills from visitorType, so with the defaults it is
 * domestic.
 */
@Composable
fun citySurveyOptions(visitorValue: String): List<SurveyOptionUI> {
    // The order here is city, then region, then visiting, and the options are passed on in this
    // order.
    return listOf(
        SurveyOptionUI(
            iconRes = R.drawable.ic_onboarding_city,
            label = stringResource(R.string.onboarding_city_survey_live_in_city),
            traitValue = "local"
        ),
        SurveyOptionUI(
            iconRes = R.drawable.ic_onboarding_house,
            label = stringResource(R.string.onboarding_city_survey_live_in_region),
            traitValue = "regional"
        ),
        SurveyOptionUI(
            iconRes = R.drawable.ic_onboarding_airplane,
            label = stringResource(R.string.onboarding_city_survey_just_visiting),
            traitValue = visitorValue
        )
    )
}
