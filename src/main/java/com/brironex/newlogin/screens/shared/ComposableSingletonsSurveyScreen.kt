/*
 * Holds reusable composable lambdas for a survey screen: a skip-button label, per-question option
 * renderers, and preview bodies that draw SurveyScreen with empty option lists and
 * SurveyProgressBar at several progress values. The two option-content vars start empty, and each
 * preview reads its var whenever it runs, so reassigning a var changes what that preview draws.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd

/**
 * The label text comes from a string resource, and its color is the theme's onBackground.
 */
val skipButtonLambda: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(R.string.onboarding_skip_button), color = MaterialTheme.colors.onBackground) }
var livingLocationOptionContent: (@Composable RowScope.(SurveyOptionUI) -> Unit) = { }
/**
 * Previews the first step of the survey, with currentProgress 0 against goalProgress 2.
 */
val livingLocationPreview: @Composable () -> Unit = {
    SurveyScreen(
        question = "Where do you live in relation to New York?",
        options = listOf(),
        currentProgress = 0,
        goalProgress = 2,
        onAnswer = {},
        optionContent = livingLocationOptionContent
    )
}
var attendanceOptionContent: (@Composable RowScope.(SurveyOptionUI) -> Unit) = { }
/**
 * Previews the second step, with currentProgress 1 against goalProgress 2.
 */
val attendancePreview: @Composable () -> Unit = {
    SurveyScreen(
        question = "How often do you attend theatre?",
        options = listOf(),
        currentProgress = 1,
        goalProgress = 2,
        onAnswer = {},
        optionContent = attendanceOptionContent
    )
}
/**
 * Stacks the bars vertically, start-aligned, with spacingMd between them and spacingLg padding
 * around them.
 */
val progressBarsPreview: @Composable () -> Unit = {
    Column(
        Modifier.padding(spacingLg),
        verticalArrangement = Arrangement.spacedBy(spacingMd),
        horizontalAlignment = Alignment.Start,
    ) {
        // The first two bars step through a goal of 2, and the third keeps current at 1 against a
        // goal of 3.
        SurveyProgressBar(0, 2)
        SurveyProgressBar(1, 2)
        SurveyProgressBar(1, 3)
    }
}
