/*
 * Draws a compact card for an empty watchlist: a red bookmark icon beside a title and body taken
 * from an EmptyWatchlistDisplay. When no display is passed, a default-constructed one is used. A
 * row keeps the icon and the text column vertically centered on a rounded, themed background.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.ui.compose.theme.gellix
import com.brironex.ui.compose.theme.iconSize
import com.brironex.ui.compose.theme.watchlistEmptyBackgroundColor

/**
 * Empty watchlist placeholder.
 */
@Composable
fun EmptyWatchlistView(
    modifier: Modifier = Modifier,
    display: EmptyWatchlistDisplay = EmptyWatchlistDisplay(),
) {
    // background comes before padding, so the 12.dp rounded fill also covers the 16.dp inner
    // padding. Swapping the two would shrink the fill to the content alone. The caller's modifier
    // is applied first, so any padding it adds sits outside the background.
    Row(
        modifier = modifier
            .background(MaterialTheme.colors.watchlistEmptyBackgroundColor, RoundedCornerShape(12.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, with no content description, and the theme's iconSize modifier
        // sizes it. Its tint is a fixed token color.
        Icon(
            imageVector = Icons.Filled.Bookmark,
            contentDescription = null,
            modifier = Modifier.iconSize(),
            tint = ComposeTokens.coreRed50,
        )
        // Text is start-aligned, with 6.dp between the title and the body.
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The title style is built inline and sets no color. The color therefore comes from
            // the surrounding content color, not from a token.
            Text(
                text = display.title,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gellix,
                ),
            )
            // The body uses the small secondary token style for its size and weight.
            Text(
                text = display.body,
                style = bodySecondaryRegularSmall,
            )
        }
    }
}
