/*
 * Draws a row of rounded page indicators in which the selected one is wider and drawn in the
 * selected colour. setCount rebuilds one SingleIndicator child per page. setSelectedPage or
 * setSelectedPages then give each child a selection level from 0 to 1, from which the child
 * derives its colour, layout weight and drawn width. During a swipe the two pages involved split
 * the level between them, so one grows as the other shrinks. Both this layout and its children
 * need an exact height and throw otherwise.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.brironex.BriroNex.extensions.getPx

class NewViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {

    /**
     * Holds the children in page order, so an index matches a page position and the size is the
     * current count.
     */
    private var indicatorList = ArrayList<SingleIndicator>()
    val collapsedIndicatorWidth = 16.getPx()
    val indicatorMargins = 8.getPx()
    val collapsedAndFullDifference = 24.getPx()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // Reserves one collapsed width and one margin per indicator, plus a single expansion,
            // because the levels set by the selection methods add up to at most one. With three
            // indicators the width is 3 × (collapsed width + margin) + difference.
            val width = ((collapsedIndicatorWidth + indicatorMargins) * indicatorList.size) + collapsedAndFullDifference

            val widthMeasured = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            val heightMeasured = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            setMeasuredDimension(widthMeasured, heightMeasured)
        } else {
            throw IllegalStateException(NewViewPagerIndicator::class.java.simpleName + " must be set to an exact height")
        }
    }

    fun setCount(count: Int) {
        // An unchanged count keeps the existing children and their levels; any other count
        // rebuilds all of them at level 0.
        if (count == indicatorList.size) {
            return
        }
        indicatorList.clear()
        removeAllViews()

        for (indicatorIndex in 0 until count) {
            val indicatorParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0f)
            // The first indicator gets no start margin, so gaps fall only between indicators.
            if (indicatorIndex != 0) {
                indicatorParams.marginStart = indicatorMargins
            }
            val indicator = SingleIndicator(context, indicatorIndex != 0)
            indicator.layoutParams = indicatorParams
            indicatorList.add(indicator)
            addView(indicator)
        }
        requestLayout()
    }

    fun setSelectedPages(first: Int, second: Int, firstAmount: Float) {
        // Equal pages or a page out of range leave every indicator unchanged.
        if (first == second) {
            return
        }
        if (first < 0 || first >= indicatorList.size) {
            return
        }

        if (second < 0 || second >= indicatorList.size) {
            return
        }

        val size = indicatorList.size
        for (i in 0 until size) {
            // For example, with first 2, second 3 and firstAmount 0.25, index 2 gets 0.25, index 3
            // gets 0.75 and the rest get 0.
            val selectedPercent = when (i) {
                first -> firstAmount
                second -> 1 - firstAmount
                else -> 0f
            }
            indicatorList[i].setSelected(selectedPercent)
        }
    }

    fun setSelectedPage(position: Int) {
        indicatorList.forEachIndexed { index, indicator ->
            val selectedPercent = when (index) {
                position -> 1f
                else -> 0f
            }
            indicator.setSelected(selectedPercent)
        }
    }

    inner class SingleIndicator(context: Context, private val shouldHaveStartMargin: Boolean): View(context) {
        /**
         * Selection level from 0, collapsed and unselected, to 1, expanded and selected.
         */
        private var levelSelected = 0f

        private val unselectedRed = 188
        private val unselectedGreen = 187
        private val unselectedBlue = 198

        private val selectedRed = 255
        private val selectedGreen = 15
        private val selectedBlue = 87
        private val indicatorAlpha = 255

        private var currentWidth = collapsedIndicatorWidth

        private var indicatorPaintColor: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            setSelected(levelSelected)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                setMeasuredDimension(currentWidth, heightMeasureSpec)
            } else {
                throw IllegalStateException(SingleIndicator::class.java.simpleName + " must be set to an exact height")
            }
        }

        fun setSelected(percent: Float) {
            levelSelected = percent
            // Each channel moves linearly from its unselected to its selected value. At 0.5, red
            // is 188 + 33 = 221, green is 187 − 86 = 101 and blue is 198 − 55 = 143, because toInt
            // truncates toward zero.
            val red = unselectedRed + ((selectedRed - unselectedRed) * percent).toInt()
            val green = unselectedGreen + ((selectedGreen - unselectedGreen) * percent).toInt()
            val blue = unselectedBlue + ((selectedBlue - unselectedBlue) * percent).toInt()
            indicatorPaintColor.setARGB(indicatorAlpha, red, green, blue)

            // The level also becomes the layout weight and replaces the params that setCount
            // assigned, so the start margin has to be set again here.
            val indicatorParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, percent)
            if (shouldHaveStartMargin) {
                indicatorParams.marginStart = indicatorMargins
            }
            layoutParams = indicatorParams

            // At level 0.5 the width is the collapsed width plus half the difference.
            currentWidth = (collapsedIndicatorWidth + (levelSelected * collapsedAndFullDifference)).toInt()
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val rect = RectF(0f, 0f, currentWidth.toFloat(), height.toFloat())

            canvas.drawRoundRect(rect, 20f, 20f, indicatorPaintColor)
        }
    }
}
