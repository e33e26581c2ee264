/*
 * Holds either a gradient brush or a solid color as a closed set of styles.
 */
package com.brironex.ui.compose.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

sealed class ColorStyle {
    class Gradient(val gradient: Brush) : ColorStyle()
    class SolidColor(val color: Color) : ColorStyle()
}
