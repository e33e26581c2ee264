/*
 * Holds one named SVG block: its mutable bounds rectangle and optional hex color.
 */
package com.brironex.seatingchart.model.svg

import android.graphics.RectF

data class SVGBlock(
        var bounds: RectF,
        val hexColor: String?,
        val name: String
)
