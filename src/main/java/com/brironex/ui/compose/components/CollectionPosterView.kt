/*
 * Draws a clickable poster card with rounded corners, a faint shadow and a faint border. The box
 * stacks its children in order: the image and its dark gradient first, then a bookmark toggle
 * pinned top-right, then the name at the bottom-left. The card keeps no bookmark state of its own.
 * The bookmark callback gets the requested new value, so the caller must update `display` for the
 * toggle to change.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.brironex.designtokens.compose.bodyTertiaryRegularSmall
import com.brironex.ui.compose.components.homeItems.BookmarkDisplay
import com.brironex.ui.compose.components.homeItems.BookmarkView

@Composable
fun CollectionPosterView(
    modifier: Modifier = Modifier,
    display: CollectionPosterDisplay,
    onBookmarkClick: (Boolean) -> Unit,
    onClick: () -> Unit,
) {
    // Clip comes before clickable, so the click ripple stays inside the rounded corners.
    Box(
        modifier = modifier
            .shadow(
                elevation = 1.dp,
                shape = RoundedCornerShape(10.dp),
                ambientColor = Color.Black.copy(alpha = 0.05f),
                spotColor = Color.Black.copy(alpha = 0.05f)
            )
            .border(0.5.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // The image is drawn first so the bookmark and the text paint over it.
        CollectionPosterImage(this, display.imageUrl)

        BookmarkView(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
            display = BookmarkDisplay(
                display.isBookmarkOn,
                false,
                {
                    // This sends the inverse of the current state. For example, when
                    // `isBookmarkOn` is true the caller receives false, which is the state the
                    // user is asking for.
                    onBookmarkClick(!display.isBookmarkOn)
                }
            )
        )
        // The name is drawn last, over the darkest part of the gradient, which keeps it readable
        // on light images.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 11.dp),
            text = display.name,
            color = MaterialTheme.colors.primary,
            style = bodyTertiaryRegularSmall
        )
    }
}

/**
 * Both layers use fillMaxSize, so they cover the whole parent box and overlap each other.
 */
@Composable
fun CollectionPosterImage(scope: BoxScope, imageUrl: String?) {
    // FillHeight matches the box height, so a wide image overflows sideways and the card's clip
    // crops it. A startY of infinity below puts the gradient's start at the bottom edge, whatever
    // the height.
    com.brironex.ui.compose.components.WebImage(
        imageUrl,
        null,
        Modifier.fillMaxSize(),
        contentScale = ContentScale.FillHeight,
    )
    // Dark at the bottom, fading to transparent towards the top
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    listOf(Color.Black.copy(alpha = 0.8f), Color.Transparent),
                    startY = Float.POSITIVE_INFINITY,
                    endY = 0f
                )
            )
    )
}
