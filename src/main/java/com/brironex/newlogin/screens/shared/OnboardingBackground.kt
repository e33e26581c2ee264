/*
 * Wraps onboarding content in a Box filled with the theme's background color.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The dark backdrop every onboarding screen is drawn on. */
@Composable
fun OnboardingBackground(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // The caller's modifier comes before background, so any padding it adds also insets the fill.
    // The content draws above the fill.
    Box(modifier = modifier.background(MaterialTheme.colors.background), content = content)
}
