package com.talsano.surveys.presentation.theming

import android.graphics.Color
import androidx.core.graphics.ColorUtils

object ColorHelper {
    /** colorWithMaxOpacity with its alpha set to opacity (0..1). */
    fun getArgbValue(colorWithMaxOpacity: Int, opacity: Float): Int =
        ColorUtils.setAlphaComponent(colorWithMaxOpacity, (opacity.coerceIn(0f, 1f) * 255).toInt())

    /** Black on light colours, white on dark ones. */
    fun getContrastColor(color: Int): Int =
        if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
}
