/*
 * Draws a circular progress ring whose arc starts at the top and runs clockwise, with rounded caps
 * at both ends. setColors and setProgress store the paints and sweep angle, and onSizeChanged
 * derives the bounds and thickness from the view size. onDraw paints a full background disc, a
 * foreground pie wedge and an inner disc that hides the wedge's centre, leaving only a ring
 * visible. It then places a small foreground circle at each end of the arc to round it.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

class ProgressRingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val ringForegroundPaint = Paint().apply {
        isAntiAlias = true
    }

    private val ringBackgroundPaint = Paint().apply {
        isAntiAlias = true
    }

    private val innerCirclePaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Both stay null until the first onSizeChanged, and onDraw draws nothing while they are null.
     */
    private var circleOuterBounds: RectF? = null
    private var circleInnerBounds: RectF? = null
    private var circleSweepAngle: Float = 0f
    private var ringThickness = 0f
    /**
     * Reused for both end caps so onDraw allocates no point per frame.
     */
    private var ringRoundedEdgeCirclePoint = PointF(0f, 0f)

    fun setColors(@ColorInt foregroundColor: Int, @ColorInt backgroundColor: Int, @ColorInt innerCircleColor: Int = Color.WHITE) {
        ringForegroundPaint.color = foregroundColor
        ringBackgroundPaint.color = backgroundColor
        innerCirclePaint.color = innerCircleColor
    }

    /**
     * Set progress in the range of 0 to 1
     */
    fun setProgress(progress: Float) {
        // Progress 0.25 gives a 90 degree sweep.
        this.circleSweepAngle = progress * 360f
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        updateBounds()
    }

    private fun updateBounds() {
        // Thickness follows the width only; a 200 px wide view gets a 20 px ring, and the inner
        // bounds become 20 to 180.
        ringThickness = width * 0.1f

        val outerBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        circleInnerBounds = RectF(outerBounds.left + ringThickness, outerBounds.top + ringThickness, outerBounds.right - ringThickness, outerBounds.bottom - ringThickness)
        circleOuterBounds = outerBounds

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        val outerBounds = circleOuterBounds ?: return
        val innerBounds = circleInnerBounds ?: return
        // A sweep of 0 or NaN skips all drawing, including the background ring.
        if (!(circleSweepAngle > 0)) {
            return
        }

        // Draw background circle
        canvas?.drawOval(outerBounds, ringBackgroundPaint)
        // The start angle of 270 is the top of the oval, and useCenter draws a filled wedge that
        // the inner oval then covers.
        canvas?.drawArc(outerBounds, 270f, circleSweepAngle, true, ringForegroundPaint)

        canvas?.drawOval(innerBounds, innerCirclePaint)

        val halfRingThickness = ringThickness / 2
        val centralX = width / 2
        // Aims at the middle of the ring; with width 200 this is 100 - 10 = 90. Half the width
        // serves as both centre coordinates, so the caps line up with the ring when the view is
        // square.
        val radius = centralX - halfRingThickness

        // draw rounded corner first
        calculateRoundedEdgeCirclePosition(radius, circleSweepAngle - 90, centralX.toFloat(), centralX.toFloat(), ringRoundedEdgeCirclePoint)
        // Subtracting 90 turns the top-based sweep into an angle measured from three o'clock; a 90
        // degree sweep gives angle 0 and a cap at (190, 100).
        canvas?.drawCircle(ringRoundedEdgeCirclePoint.x, ringRoundedEdgeCirclePoint.y, halfRingThickness, ringForegroundPaint)

        // draw start circle
        calculateRoundedEdgeCirclePosition(radius, 270f, centralX.toFloat(), centralX.toFloat(), ringRoundedEdgeCirclePoint)
        canvas?.drawCircle(ringRoundedEdgeCirclePoint.x, ringRoundedEdgeCirclePoint.y, halfRingThickness, ringForegroundPaint)
    }

    /**
     * Function to find the circle around circumference
     * @param radius - circle radius
     * @param angle - angle co-ordinate on circle
     * @param cx - center x co-ordinate
     * @param cy - center y co-ordinate
     * @param point - receives the position of the point on the circle
     */
    private fun calculateRoundedEdgeCirclePosition(radius: Float, angle: Float, cx: Float, cy: Float, point: PointF) {
        // Since screen y grows downward, positive angles run clockwise, matching the direction
        // drawArc sweeps; 270 gives (cx, cy - radius), the top.
        val radianAngle = angle * Math.PI / 180.0
        val x = (cx + radius * Math.cos(radianAngle)).toFloat()
        val y = (cy + radius * Math.sin(radianAngle)).toFloat()
        point.x = x
        point.y = y
    }
}
