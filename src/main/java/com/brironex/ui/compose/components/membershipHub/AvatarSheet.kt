/*
 * Renders an avatar picker: a centered column with a title, a subtitle and a four-column grid of
 * circular images loaded from URLs. Each entry of the display's imageDisplays becomes one
 * RoundedAsyncProfileImageView, and a tap reports that image's id through onImageSelected. Nothing
 * here keeps selection state, so the caller decides what a pick does.
 */
package com.brironex.ui.compose.components.membershipHub

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.components.VerticalGrid

@Composable
fun AvatarSelectorSheetView(
    display: AvatarSelectorSheetDisplay,
    onImageSelected: (id: Int) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = display.title,
            modifier = Modifier.padding(vertical = spacingSm),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h5
        )
        Text(
            text = display.subtitle,
            modifier = Modifier.padding(bottom = spacingMd),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.body2
        )
        // The cell callback ignores the id passed to onClick and reads item.id instead; both come
        // from the same display, so the caller still receives the tapped image's id.
        VerticalGrid(
            items = display.imageDisplays,
            horizontalArrangement = Arrangement.spacedBy(spacingMd),
            verticalArrangement = Arrangement.spacedBy(spacingMd),
            columns = 4,
        ) { _, _, item ->
            RoundedAsyncProfileImageView(
                display = item,
                onClick = { onImageSelected(item.id) },
            )
        }
    }
}

@Composable
fun RoundedAsyncProfileImageView(
    display: RoundedAsyncProfileImageViewDisplay,
    onClick: (id: Int) -> Unit
) {
    // A width of 72dp with aspect ratio 1 gives a 72 by 72 square, and Crop scales the image to
    // fill it. Clipping before clickable keeps the press ripple inside the circle.
    AsyncImage(
        model = display.imageUrl,
        contentDescription = display.contentDescription,
        modifier = Modifier
            .width(72.dp)
            .aspectRatio(1f)
            .clip(CircleShape)
            .clickable { onClick(display.id) },
        contentScale = ContentScale.Crop
    )
}
