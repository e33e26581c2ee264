package com.brironex.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** An image loaded from [imageUrl]; a plain grey block while it loads, when it fails or has no url. */
@Composable
fun WebImage(
    imageUrl: String?,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    val placeholder = ColorPainter(Color(0xFF5F5F5F))
    AsyncImage(model = imageUrl, contentDescription = contentDescription, modifier = modifier, placeholder = placeholder,
        error = placeholder, fallback = placeholder, contentScale = contentScale)
}
