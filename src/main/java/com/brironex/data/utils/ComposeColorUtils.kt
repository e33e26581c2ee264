package com.brironex.data.utils

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

fun String.getComposeColor(fallback: Color = Color.White): Color {
    return try {
        // A six-digit "RRGGBB" string becomes opaque. A leading '#', an empty string or a non-hex
        // string gives the fallback.
        Color(0xFF000000 or this.toLong(radix = 16))
    } catch (nfe: NumberFormatException) {
        fallback
    }
}

fun List<String>.getComposeGradient(): Brush {
    val list = this.map { it.getComposeColor() }
    // With two or more colours the list is used as it is.
    val gradientStops = if (list.size == 1) {
        // duplicate the color for the end of the gradient
        // in some cases we only get a single colour, so this shows a solid color
        list + list.first()
    } else {
        list
    }

    return Brush.linearGradient(gradientStops)
}
