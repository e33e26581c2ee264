/*
 * Supplies ready-made composable lambdas for the auth screen as values held by one object, so each
 * lambda is built once and the same instance is reused. Two are empty box-scoped blocks, and one
 * of them takes an Int that it ignores. The third draws a cropped full-screen onboarding image,
 * then lays a box over it whose bottom-aligned column holds a headline and a login card.
 */
package com.brironex.newlogin.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.spacingMd
import com.brironex.newlogin.utils.rememberGlassState

internal object `ComposableSingletons$AuthScreenKt` {
    /**
     * Empty content, so rendering it draws nothing inside the box.
     */
    val `lambda$-3471223`: @Composable BoxScope.() -> Unit = {}

    val `lambda$46340499`: @Composable BoxScope.(Int) -> Unit = {}

    /**
     * The image is emitted before the box, so the box is drawn on top of it; Crop fills the screen
     * and trims any overflow instead of letterboxing.
     */
    val `lambda$-186447186`: @Composable () -> Unit = {
        val glass = rememberGlassState()
        Image(
            painter = painterResource(R.drawable.onboarding_new_slide1),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The headline has spacingMd horizontal padding and zero vertical padding, so it
                // sits directly above the card.
                OnboardingHeadline(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = spacingMd, vertical = 0.dp),
                    text = "Best",
                    fontSize = 40.sp,
                )
                // The email is fixed at an empty string and onEmailChange discards its input, so
                // the value passed to the card never changes.
                LoginCard(
                    glassState = glass,
                    email = "",
                    onEmailChange = {},
                )
            }
        }
    }
}
