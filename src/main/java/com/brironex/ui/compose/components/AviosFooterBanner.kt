/*
 * Draws a full-width banner with only its top corners rounded, holding a small Avios icon followed
 * by heading text rendered as Markdown. The heading string goes straight to MarkdownText, so any
 * links it holds use the same primary colour as the text. Clip comes before background so the fill
 * follows the rounded shape. Padding comes after both, so it insets the content inside that fill
 * instead of growing the coloured area.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodyTertiaryRegularSmall
import com.brironex.ui.compose.theme.aviosFooterBannerBackground
import com.brironex.ui.compose.theme.withoutFontPadding

import dev.jeziellago.compose.markdowntext.MarkdownText

@Composable
public fun AviosFooterBanner(display: AviosFooterBannerDisplay) {
    // Arrangement.Center centres the icon and text together as a group when they are narrower than
    // the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp,
            ))
            .background(MaterialTheme.colors.aviosFooterBannerBackground)
            .padding(
                horizontal = 20.dp,
                vertical = 12.dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_avios_icon),
            contentDescription = "Avios icon",
            modifier = Modifier.size(20.dp),
        )
        // Square spacer whose 6dp width is the gap between the icon and the heading.
        Spacer(modifier = Modifier.size(6.dp))
        MarkdownText(
            markdown = display.heading,
            color = MaterialTheme.colors.primary,
            linkColor = MaterialTheme.colors.primary,
            textAlign = TextAlign.Start,
            style = bodyTertiaryRegularSmall.withoutFontPadding()
        )
    }
}
