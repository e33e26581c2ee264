/*
 * Renders a full-width tappable card with the Avios icon on the left and, beside it, a title above
 * a markdown subtitle, both drawn in the theme's primary color. Only the title and subtitle of
 * AviosOrderCardDisplay are read. The single onClick callback is attached both to the card surface
 * and to every link in the subtitle, so a caller supplies one action that either tap triggers. Its
 * default is a no-op, which leaves the card inert.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.borderRadiusLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.bodySecondaryBoldMedium
import com.brironex.designtokens.compose.bodyTertiaryRegularSmall
import com.brironex.ui.compose.theme.borderSubtle
import com.brironex.ui.compose.theme.aviosAccountCardBackground
import com.brironex.ui.compose.theme.withoutFontPadding

import dev.jeziellago.compose.markdowntext.MarkdownText

/**
 * File-private sizes: an 8dp gap between the icon and the text column, a 4dp gap between title and
 * subtitle, a 36dp icon and a 1dp outline.
 */
private val horizontalStackSpacing = 8.dp
private val verticalStackSpacing = 4.dp
private val aviosIconSize = 36.dp
private val borderWidth = 1.dp

@Composable
fun AviosOrderCard(
    display: AviosOrderCardDisplay,
    onClick: () -> Unit = {},
) {
    // Modifier order matters here: border and background are drawn first, and clickable comes
    // before padding so the whole card, including its spacingMd inset, reacts to taps, while the
    // padding only insets the content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = borderWidth,
                color = MaterialTheme.colors.borderSubtle,
                shape = RoundedCornerShape(CornerSize(borderRadiusLg)),
            )
            .background(MaterialTheme.colors.aviosAccountCardBackground)
            .clickable(onClick = onClick)
            .padding(spacingMd),
        contentAlignment = Alignment.TopStart,
    ) {
        // Vertical centering keeps the icon aligned with the middle of the text column whatever
        // the subtitle's height.
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_avios_icon),
                contentDescription = "Avios icon",
                modifier = Modifier
                    .size(aviosIconSize),
            )
            // In a Row a square Spacer effectively only adds width, giving the 8dp gap, since its
            // 8dp height is smaller than the 36dp icon.
            Spacer(Modifier.size(horizontalStackSpacing))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    color = MaterialTheme.colors.primary,
                    text = display.title,
                    style = bodySecondaryBoldMedium,
                )
                // A square Spacer in a Column adds the 4dp vertical gap between title and
                // subtitle.
                Spacer(Modifier.size(verticalStackSpacing))
                // Any link in the subtitle triggers the same action as tapping the card
                MarkdownText(
                    markdown = display.subtitle,
                    color = MaterialTheme.colors.primary,
                    linkColor = MaterialTheme.colors.primary,
                    style = bodyTertiaryRegularSmall.withoutFontPadding(),
                    textAlign = TextAlign.Start,
                    onLinkClicked = { onClick() },
                )
            }
        }
    }
}
