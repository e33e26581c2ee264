/*
 * Renders a heading in bold onBackground text at the fontSizeSmallH4 size, with horizontal
 * spacingMd padding. Because it stretches to full width, textAlign places the text across the
 * available width rather than within the text's own bounds.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brironex.designtokens.compose.fontSizeMediumH3
import com.brironex.designtokens.compose.fontSizeSmallH4
import com.brironex.designtokens.compose.spacingMd

@Composable
fun OnboardingTitle(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
) {
    // Line height comes from a different size token than the font size, so wrapped lines are
    // spaced by fontSizeMediumH3.
    Text(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = spacingMd, vertical = 0.dp),
        text = text,
        color = MaterialTheme.colors.onBackground,
        fontSize = fontSizeSmallH4,
        fontWeight = FontWeight.Bold,
        textAlign = textAlign,
        lineHeight = fontSizeMediumH3,
    )
}
