/*
 * Loads a profile picture asynchronously with Coil, crops it to fill a circle and draws a ring of
 * the design-token border width over its edge.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.brironex.designtokens.compose.borderWidthMd

/** The customer's picture in a circle ringed with [borderColor]. */
@Composable
fun RoundedProfileImageView(modifier: Modifier = Modifier, imageUrl: String?, borderColor: Color) {
    // No placeholder or error image is given, so only the ring shows until a picture loads.
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier.clip(CircleShape).border(borderWidthMd, borderColor, CircleShape),
        contentScale = ContentScale.Crop
    )
}
