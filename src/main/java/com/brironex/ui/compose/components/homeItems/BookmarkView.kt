/*
 * Draws the bookmark toggle laid over posters and passes taps back to the caller. The view holds
 * no state, so the icon changes only when a new BookmarkDisplay arrives with a different
 * isBookmarked.
 */
package com.brironex.ui.compose.components.homeItems

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brironex.designtokens.compose.ComposeTokens

/** A bookmark's state; a tap calls [onClick] with the state it had. */
data class BookmarkDisplay(val isBookmarked: Boolean, val visible: Boolean, val onClick: (Boolean) -> Unit)

/** The bookmark button laid over posters: a white or red icon on a dark translucent circle. */
@Composable
fun BookmarkView(modifier: Modifier = Modifier, display: BookmarkDisplay) {
    /**
     * An invisible bookmark emits nothing and so takes no space in the layout.
     */
    if (!display.visible) return
    /**
     * onClick receives the state before the tap, so tapping a filled bookmark passes true. Clip
     * comes before background, so the dark fill is a circle.
     */
    IconButton(
        onClick = { display.onClick(display.isBookmarked) },
        modifier = modifier.size(36.dp).clip(CircleShape).background(ComposeTokens.coreOpacity50Black),
    ) {
        Icon(
            imageVector = if (display.isBookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
            contentDescription = "Bookmark",
            modifier = Modifier.size(20.dp),
            tint = if (display.isBookmarked) ComposeTokens.coreRed40 else Color.White,
        )
    }
}
