/*
 * Draws its shape twice, first filled and then outlined, with the outline pulled inside the
 * drawable's bounds.
 */
package com.brironex.ui.view

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

class StrokeDrawable(
    private val strokeWidth: Int,
    strokeColor: Int,
    fillColor: Int
) : ShapeDrawable() {

    private val fill: Paint = paint.apply {
        color = fillColor
    }
    /**
     * Copies the fill paint, then overrides style, width and color. The qualified this is needed
     * because inside apply a bare strokeWidth would mean the paint's own field.
     */
    private val stroke = Paint(fill).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@StrokeDrawable.strokeWidth.toFloat()
        color = strokeColor
    }

    override fun onDraw(shape: Shape?, canvas: Canvas?, paint: Paint?) {
        canvas?.let { canvas ->
            val width = canvas.clipBounds.right.toFloat()
            val height = canvas.clipBounds.bottom.toFloat()

            // Shrink the rect as the stroke strokes inward to the rect edges
            val strokeW = this.strokeWidth / 2f
            shape?.resize(width, height)
            shape?.draw(canvas, fill)
            val matrix = Matrix()
            // A stroke is centered on the outline, so half of it would fall outside. Mapping the
            // full rect onto one inset by half the stroke keeps it inside: width 100 and stroke 4
            // map 0..100 onto 2..98.
            matrix.setRectToRect(RectF(0f, 0f, width, height), RectF(strokeW, strokeW, width - strokeW, height - strokeW), Matrix.ScaleToFit.FILL)
            canvas.concat(matrix)
            shape?.draw(canvas, stroke)
        }
    }

}
