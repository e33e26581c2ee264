/*
 * Draws a collapsible toolbar whose title, subtitle and background image are clipped to a shape
 * with a curved bottom edge. The CoordinatorLayout Behavior watches a dependency and, after its
 * base class resizes the toolbar, passes the new height to updateViewsForHeight, which slides,
 * resizes and fades the subtitle. onSizeChanged rebuilds the clip path from the current size, and
 * dispatchDraw applies it to all child drawing. Guidelines from the inflated layout hold the top
 * inset and the collapsed content bottom.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.brironex.BriroNex.R
import com.brironex.ui.behaviors.CollapsingViewBehavior

class ShowListToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleInt: Int = 0) : ConstraintLayout(context, attrs, defStyleInt), CoordinatorLayout.AttachedBehavior {

    /**
     * Adds only the subtitle animation to the base collapsing logic; minHeight and maxHeight come
     * from the outer view's dimensions.
     */
    inner class Behavior(private val minHeight: Int, private val maxHeight: Int) : CollapsingViewBehavior<ShowListToolbarView>() {

        override fun onDependentViewChanged(parent: CoordinatorLayout, child: ShowListToolbarView, dependency: View): Boolean {
            val result = super.onDependentViewChanged(parent, child, dependency)
            // Skipped when the base reports no change, or when both sizes are equal and there is
            // no range to animate over; the height passed on excludes lastAppliedWindowInsetsTop.
            if (result && minHeight != maxHeight) {
                child.updateViewsForHeight(child.layoutParams.height - lastAppliedWindowInsetsTop)
            }
            return result
        }
    }

    private val minHeightSize = resources.getDimensionPixelSize(R.dimen.show_list_toolbar_min_size)

    private val maxHeightSize = resources.getDimensionPixelSize(R.dimen.show_list_toolbar_max_size)

    /**
     * Setting null stores null but leaves the guideline where it was, and the guideline only moves
     * if the inflated layout contains it.
     */
    var topInset: Int? = null
        set(topInset) {
            field = topInset
            val topGuideline = findViewById<Guideline?>(R.id.top_guideline)
            if (topGuideline != null && topInset != null) {
                topGuideline.setGuidelineBegin(topInset)
            }
        }

    private val squiggleCurveHeight: Float = resources.getDimensionPixelSize(R.dimen.show_list_toolbar_curve_height).toFloat()

    private val squiggleCurveDiff: Float = resources.getDimensionPixelSize(R.dimen.show_list_toolbar_curve_diff).toFloat()

    private val subtitleMaxTopMargin: Int = resources.getDimensionPixelSize(R.dimen.show_list_toolbar_subtitle_max_top_margin)

    /**
     * Cached the first time the subtitle has a measured height above zero, before its layout
     * params are rewritten below, so later frames interpolate from its natural height rather than
     * a shrunk one.
     */
    private var subtitleHeight: Int? = null

    /**
     * Empty until onSizeChanged first runs, then replaced on every size change.
     */
    private var path: Path = Path()

    init {

        fitsSystemWindows = true

        inflate(context, R.layout.view_show_list_toolbar, this)

        val bottomGuideline: Guideline = findViewById(R.id.bottom_guideline)
        // Places the collapsed content bottom one curve height above the minimum height, so
        // content stays above the curved edge when fully collapsed.
        bottomGuideline.setGuidelineBegin(minHeightSize - squiggleCurveHeight.toInt())
    }

    /**
     * Each call returns a new Behavior carrying the minimum and maximum heights.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<*> {

        return Behavior(minHeightSize, maxHeightSize)
    }

    fun setTitle(title: String) {

        val titleLabel: TextView = findViewById(R.id.title_label)
        titleLabel.text = title
    }

    fun setSubtitle(subtitle: String) {

        val subtitleLabel: TextView = findViewById(R.id.subtitle_label)
        subtitleLabel.text = subtitle
    }

    fun setImageUrl(url: String) {

        val backgroundImage: WebImageView = findViewById(R.id.background_image)
        backgroundImage.setImageURI(url)
    }

    fun updateViewsForHeight(height: Int) {

        // 0 at full height, growing as the toolbar collapses
        val heightDiff = maxHeightSize - height
        // The ratio is measured against the minimum height, not the range: with max 300 and min
        // 100, a height of 250 gives 50 / 100 = 0.5, and a height of 150 gives 1.5.
        val ratio = heightDiff / minHeightSize.toFloat()

        if (subtitleHeight == null) {
            val subtitleLabel: TextView = findViewById(R.id.subtitle_label)
            if (subtitleLabel.height > 0) {
                subtitleHeight = subtitleLabel.height
            }
        }

        val titleLabel: TextView = findViewById(R.id.title_label)
        val titleHeight = titleLabel.height

        // Moves from subtitleMaxTopMargin at ratio 0 to minus the title height at ratio 1, pulling
        // the subtitle up over the title; margin 20, title 40 and ratio 0.5 give 20 - 60 * 0.5 =
        // -10.
        val topMargin = subtitleMaxTopMargin + (-titleHeight - subtitleMaxTopMargin) * ratio

        val subtitleLabel: TextView = findViewById(R.id.subtitle_label)
        val newSubtitleLayoutParams: LinearLayout.LayoutParams = subtitleLabel.layoutParams as LinearLayout.LayoutParams
        newSubtitleLayoutParams.topMargin = topMargin.toInt()

        val subtitleHeight = subtitleHeight
        if (subtitleHeight != null) {
            // Moves the subtitle's height from its cached value toward the title's height by the
            // same ratio.
            newSubtitleLayoutParams.height = (subtitleHeight + (titleLabel.height - subtitleHeight) * ratio).toInt()
        }

        subtitleLabel.layoutParams = newSubtitleLayoutParams
        // Fully opaque at ratio 0 and reaching zero at ratio 2/3, so the subtitle fades out before
        // margin and height reach their ratio-1 values.
        subtitleLabel.alpha = 1 - (ratio * 1.5f)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        path = buildSquigglyPath(
                0f,
                w.toFloat(),
                0f,
                h.toFloat(),
                squiggleCurveHeight,
                squiggleCurveDiff
        )
    }

    public override fun dispatchDraw(canvas: Canvas) {

        // Saving and restoring keeps the clip confined to child drawing instead of carrying over
        // to whatever is drawn after it.
        val checkpoint = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(checkpoint)
    }

    companion object {

        // Closed outline with a curved bottom edge, used to clip the toolbar's drawing
        fun buildSquigglyPath(left: Float, right: Float, top: Float, bottom: Float, curveHeight: Float, curveDiff: Float): Path  {

            val path = Path()

            path.moveTo(left, top)
            path.lineTo(right, top)
            path.lineTo(right, bottom - curveHeight + curveDiff)
            path.quadTo(right * .85f, bottom - curveHeight * 1.2f, right / 2f, bottom - curveHeight / 2f)
            path.quadTo(right * .25f, bottom, left, bottom - curveHeight)
            path.close()

            return path
        }
    }
}
