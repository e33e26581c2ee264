/*
 * Pairs a carousel cell's image URL with an optional video URL, null by default.
 */
package com.brironex.ui.compose.components

class MediaCarouselItemDisplay(
    val imageUrl: String,
    val videoUrl: String? = null,
)
