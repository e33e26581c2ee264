/*
 * Covers all the space its parent gives it with a half-transparent layer of the theme background
 * and a centered primary-colored spinner. It also absorbs pointer input, so content beneath it
 * does not react while it is shown.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

@Composable
fun OnboardingLoadingOverlay() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = MaterialTheme.colors.background.copy(alpha = 0.5f)
            )
            // Consume every pointer event so content underneath can't be touched
            .pointerInput(Unit) {
                // Keyed on Unit, the handler is set up once, and awaitEachGesture runs this block
                // again for each new gesture.
                awaitEachGesture {
                    val changes = awaitPointerEvent().changes
                    changes.forEach { it.consume() }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = MaterialTheme.colors.primary
        )
    }
}
