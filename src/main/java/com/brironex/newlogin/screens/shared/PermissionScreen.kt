/*
 * Lays out a full-screen permission request as one vertical, horizontally centered column: a bold
 * title, a dimmer subtitle, content supplied by the caller, a primary action button and an
 * optional underlined link. The caller's modifier goes to the outer OnboardingBackground, while
 * the inner column builds its own modifier with system-bar insets and padding. Two equal-weight
 * spacers split the leftover height, so the content sits midway between the header and the button.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

import com.brironex.designtokens.compose.fontSizeSmallBodyPrimary
import com.brironex.designtokens.compose.fontSizeSmallH4
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.ui.compose.components.ActionButton

@Composable
fun PermissionScreen(
    title: String,
    subtitle: String,
    content: @Composable () -> Unit,
    buttonText: String,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    linkText: String? = null,
    onLinkClick: (() -> Unit)? = null
) {
    // The caller's modifier applies only to the background; the inner Column starts from a plain
    // Modifier, so caller sizing or padding is not added on top of the insets below.
    OnboardingBackground(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(spacingLg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = MaterialTheme.colors.onBackground,
                fontSize = fontSizeSmallH4,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(spacingMd))
            // The subtitle and the link both use onBackground at 60% alpha, so they read as
            // secondary to the full-opacity title.
            Text(
                text = subtitle,
                color = MaterialTheme.colors.onBackground.copy(alpha = 0.6f),
                fontSize = fontSizeSmallBodyPrimary,
                textAlign = TextAlign.Center
            )

            // With weight 1f here and on the spacer after the content, each gets half the free
            // height: 200dp left over gives 100dp above and 100dp below the content.
            Spacer(modifier = Modifier.weight(1f))

            content()

            Spacer(modifier = Modifier.weight(1f))

            ActionButton(
                text = buttonText,
                onClick = onButtonClick
            )

            // The link is drawn only when both its text and its handler are given; if just one is
            // passed, nothing is rendered.
            if (linkText != null && onLinkClick != null) {
                TextButton(onClick = onLinkClick) {
                    Text(
                        text = linkText,
                        color = MaterialTheme.colors.onBackground.copy(alpha = 0.6f),
                        fontSize = fontSizeSmallBodyPrimary,
                        textDecoration = TextDecoration.Underline
                    )
                }
            }
        }
    }
}
