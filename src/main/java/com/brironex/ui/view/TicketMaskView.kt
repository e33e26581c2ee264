/*
 * Clips an image view to a ticket outline: a rectangle with rounded corners and a semicircular
 * notch cut into its top and bottom edges. onMeasure rebuilds the outline path for the current
 * size and padding. onDraw clips to that path and clears the area before the image draws, so
 * drawing relies on a measure pass having run.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import com.brironex.BriroNex.extensions.getPx

class TicketMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebImageView(context, attrs) {

    private val scallopPositionPercent = 50F
    private var path = Path()
    private val rectF = RectF()

    /**
     * 100 divided by the percent gives the divisor applied to the summed edges; 50 gives 2, which
     * centers the notch.
     */
    private var scallopPosition: Float = scallopPositionPercent.let { 100F / it }
    private val scallopRadius: Int = getPx(8).toInt()
    private var scallopHeight = scallopRadius * 2
    private val roundedCornerArc = RectF()
    private val cornerRadius = 20

    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(path)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val left = paddingLeft.toFloat()
        val right = (measuredWidth - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val bottom = (measuredHeight - paddingBottom).toFloat()

        // Left side of the notch's bounding box. For example, left 0, right 400 and radius 16 give
        // 400 / 2 - 16 = 184, so the notch spans 184 to 216.
        val scallopLeft = (right + left) / scallopPosition - scallopRadius

        path.reset()

        path.arcTo(getTopLeftCornerRoundedArc(top, left), 180f, 90f, false)
        path.lineTo(left + cornerRadius, top)

        rectF.set(scallopLeft, top - scallopRadius, scallopLeft + scallopHeight, top + scallopRadius)
        // The negative sweep from 180 passes through 90, the bottom of this circle, so the arc
        // dips into the view. The bottom notch mirrors this by sweeping from 0 through -90.
        path.arcTo(rectF, 180f, -180f, false)

        path.lineTo(right - cornerRadius, top)
        path.arcTo(getTopRightCornerRoundedArc(top, right), -90f, 90f, false)
        path.arcTo(getBottomRightCornerRoundedArc(bottom, right), 0f, 90f, false)
        path.lineTo(right - cornerRadius, bottom)

        rectF.set(scallopLeft, bottom - scallopRadius, scallopLeft + scallopHeight, bottom + scallopRadius)
        path.arcTo(rectF, 0f, -180f, false)

        path.arcTo(getBottomLeftCornerRoundedArc(left, bottom), 90f, 90f, false)
        path.lineTo(left, bottom - cornerRadius)

        path.close()
    }

    /**
     * All four corner helpers overwrite and return the same RectF, so each result must be used
     * before the next call.
     */
    fun getTopLeftCornerRoundedArc(top: Float, left: Float): RectF {
        roundedCornerArc.set(left, top, left + cornerRadius * 2, top + cornerRadius * 2)
        return roundedCornerArc
    }

    fun getTopRightCornerRoundedArc(top: Float, right: Float): RectF {
        roundedCornerArc.set(right - cornerRadius * 2, top, right, top + cornerRadius * 2)
        return roundedCornerArc
    }

    fun getBottomLeftCornerRoundedArc(left: Float, bottom: Float): RectF {
        roundedCornerArc.set(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom)
        return roundedCornerArc
    }

    fun getBottomRightCornerRoundedArc(bottom: Float, right: Float): RectF {
        roundedCornerArc.set(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom)
        return roundedCornerArc
    }
}
