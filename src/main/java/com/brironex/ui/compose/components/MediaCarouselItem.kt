/*
 * Draws one carousel cell: a cropped web image fills the cell, and a play icon is centred over it
 * when the item has a video URL. Tapping anywhere in the cell passes the same display item back to
 * onClickMedia.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R

@Composable
fun MediaCarouselItem(
    modifier: Modifier = Modifier,
    mediaItemDisplay: MediaCarouselItemDisplay,
    onClickMedia: (item: MediaCarouselItemDisplay) -> Unit,
) {
    // The caller's modifier sets the cell's size, and the centre alignment places the play icon in
    // the middle of the image.
    Box(
        modifier = modifier.clickable { onClickMedia(mediaItemDisplay) },
        contentAlignment = Alignment.Center,
    ) {
        WebImage(
            imageUrl = mediaItemDisplay.imageUrl,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // A null, empty or whitespace-only video URL all count as no video, so no icon is drawn.
        if (!mediaItemDisplay.videoUrl.isNullOrBlank()) {
            Icon(
                painter = painterResource(id = R.drawable.ic_video_play),
                contentDescription = "play video",
                tint = Color.Unspecified,
                modifier = Modifier.size(48.dp),
            )
        }
    }
}
