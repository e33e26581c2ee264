/*
 * Shows the location permission prompt in the shared PermissionScreen. Its content is a Lottie
 * animation that loops forever, loaded from a bundled asset. It has one button, labelled from a
 * string resource, that calls onContinue.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.brironex.BriroNex.R
import com.brironex.newlogin.screens.shared.PermissionScreen

@Composable
fun LocationPermissionScreen(
    modifier: Modifier = Modifier,
    onContinue: () -> Unit = {}
) {
    // The delegated composition is null until the asset has loaded and been parsed, so
    // LottieAnimation draws nothing before then.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset("animation/location-animation.json")
    )

    // The caller's modifier goes to PermissionScreen, while the animation keeps its own fixed 280
    // dp size.
    PermissionScreen(
        title = stringResource(R.string.onboarding_location_permission_title),
        subtitle = stringResource(R.string.onboarding_location_permission_subtitle),
        content = {
            LottieAnimation(
                composition = composition,
                modifier = Modifier.size(280.dp),
                iterations = LottieConstants.IterateForever
            )
        },
        buttonText = stringResource(R.string.onboarding_location_permission_continue),
        onButtonClick = onContinue,
        modifier = modifier
    )
}
