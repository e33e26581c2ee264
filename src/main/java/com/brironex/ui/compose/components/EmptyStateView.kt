/*
 * Renders an empty-state screen from an EmptyStateDisplay: a decorative image above a centered
 * title and body text. The outer Box fills the space it is given and centers the whole group.
 * Image size and the gap below it come from the display, while the text's side padding and 8.dp
 * line spacing are fixed. The title takes its color from the Material theme and the body from a
 * design token.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodySecondaryRegularMedium
import com.brironex.designtokens.compose.h6Sm

/**
 * Centered image, title, and secondary text for empty states.
 */
@Composable
fun EmptyStateView(
    display: EmptyStateDisplay,
    modifier: Modifier = Modifier,
) {
    // fillMaxSize comes after the caller's modifier, so any size the caller sets first still
    // bounds the area that gets filled and centered.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // The null content description marks the image as decorative for accessibility. Fit
            // keeps the picture's aspect ratio inside the width-by-height box, so a mismatched
            // ratio leaves margins instead of cropping.
            Image(
                painter = painterResource(display.imageRes),
                contentDescription = null,
                modifier = Modifier.size(display.imageWidth, display.imageHeight),
                contentScale = ContentScale.Fit,
            )
            // offset shifts the text down when drawn but adds nothing to the measured height. The
            // Box therefore centers the group as if the gap were absent: with a 24.dp spacing, the
            // text sits 24.dp below the image, yet centering ignores those 24.dp.
            Column(
                modifier = Modifier
                    .offset(y = display.iconToTextSpacing)
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = display.title,
                    color = MaterialTheme.colors.primary,
                    style = h6Sm,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = display.body,
                    color = ComposeTokens.lightTextTextSecondary,
                    style = bodySecondaryRegularMedium,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
