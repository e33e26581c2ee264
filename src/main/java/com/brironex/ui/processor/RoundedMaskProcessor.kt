/*
 * Post-processes a decoded image into a rounded card shape, with an optional outline. process
 * paints the source into a fresh bitmap of the same size by filling the outline from buildPath
 * with a clamped BitmapShader. When a stroke width is given, it then strokes a second, smaller
 * copy of the same outline. buildPath traces the outline from the top edge around the right side,
 * across the bottom and up the left: rounded top corners, straight sides, and shortened bottom
 * corners joined by a quadratic curve bowed downward by bottomCornerOffset.
 */
package com.brironex.ui.processor

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor

class RoundedMaskProcessor(
    private val cornerRadius: Float,
    private val bottomCornerOffset: Float,
    private val strokeWidth: Float?,
    private val strokeColor: Int
) : BasePostprocessor() {

    override fun process(sourceBitmap: Bitmap, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {
        // Declared outside the try so the finally block can release it whether drawing succeeds or
        // throws.
        var destBitmapRef: CloseableReference<Bitmap>? = null
        try {
            val width = sourceBitmap.width
            val height = sourceBitmap.height

            destBitmapRef = bitmapFactory.createBitmap(width, height)
            val destBitmap = destBitmapRef.get()
            val canvas = Canvas(destBitmap)

            val shader = BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.shader = shader
            // The sides are pulled in by half the corner radius, so width 100 and cornerRadius 8
            // give left 4 and right 96; pixels outside the path are not painted over.
            canvas.drawPath(
                buildPath(
                    left = cornerRadius / 2f,
                    right = width.toFloat() - cornerRadius / 2f,
                    top = 0f,
                    bottom = height.toFloat(),
                    cornerRadius = cornerRadius,
                    bottomCornerOffset = bottomCornerOffset
                ), paint
            )

            // A stroke is centred on its path, so insetting each edge by strokeWidth keeps the
            // stroke's outer edge half a width inside the filled shape on the straight edges.
            if (strokeWidth != null) {
                val strokePath = buildPath(
                    left = strokeWidth + cornerRadius / 2f,
                    right = width.toFloat() - strokeWidth - cornerRadius / 2f,
                    top = strokeWidth,
                    bottom = height.toFloat() - strokeWidth,
                    cornerRadius = cornerRadius,
                    bottomCornerOffset = bottomCornerOffset
                )

                val strokePaint = Paint()
                strokePaint.isAntiAlias = true
                strokePaint.style = Paint.Style.STROKE
                strokePaint.color = strokeColor
                strokePaint.strokeWidth = strokeWidth
                canvas.drawPath(strokePath, strokePaint)
            }

            // Hands the caller a new reference; the finally block then closes the local one, so
            // the bitmap lives on only through the returned clone.
            return CloseableReference.cloneOrNull(destBitmapRef)!!
        } finally {
            CloseableReference.closeSafely(destBitmapRef)
        }
    }

    companion object {
        /**
         * Coordinates are bitmap pixels with y growing downward; the outline stays within
         * left..right and top..bottom except for the bottom curve, whose control point lies below
         * bottom.
         */
        fun buildPath(
            left: Float,
            right: Float,
            top: Float,
            bottom: Float,
            cornerRadius: Float,
            bottomCornerOffset: Float
        ): Path = Path().apply {
            // Each corner arc is drawn inside a square whose side is the diameter, so cornerRadius
            // 8 gives 16 by 16 boxes.
            val diameter = cornerRadius * 2

            // Starts where the top edge meets the top-right arc, so arcTo continues smoothly from
            // the current point.
            moveTo(right - cornerRadius, top)

            // top-right corner
            arcTo(
                RectF(
                    right - diameter,
                    top,
                    right,
                    top + diameter
                ),
                270f, 90f
            )

            // The right side stops one radius above the raised bottom: with bottom 100, offset 10
            // and radius 8 it ends at y 82. The bottom-right arc then sweeps only 70 of its 90
            // degrees, and the curve continues from there with its control point at y 107. The
            // bottom-left arc mirrors this by starting at 110 degrees.
            lineTo(right, bottom - bottomCornerOffset - cornerRadius)

            // bottom-right corner
            arcTo(
                RectF(
                    right - diameter,
                    bottom - diameter - bottomCornerOffset,
                    right,
                    bottom - bottomCornerOffset
                ),
                0f, 70f
            )

            // bottom-right to bottom-left, curving below the bottom edge
            quadTo(
                (left + right) / 2f,
                bottom + 0.7f * bottomCornerOffset,
                left + cornerRadius,
                bottom - bottomCornerOffset
            )

            // bottom-left corner
            arcTo(
                RectF(
                    left,
                    bottom - diameter - bottomCornerOffset,
                    left + diameter,
                    bottom - bottomCornerOffset
                ),
                110f, 70f
            )

            // The left side climbs back to one radius below top, where the top-left arc begins.
            lineTo(left, top + cornerRadius)

            // top-left corner
            arcTo(
                RectF(
                    left,
                    top,
                    left + diameter,
                    top + diameter
                ),
                180f, 90f
            )

            // close joins the end of the top-left arc back to the start point along the top edge.
            close()
        }
    }

}
