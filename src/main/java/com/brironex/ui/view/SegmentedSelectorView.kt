/*
 * Shows a row of text segments with a pill drawn behind the selected one, and reports taps as
 * segment indexes. The frame holds the pill first, so it draws underneath, then a horizontal
 * container of labels built from the item list. Items must be configured before selectItem is
 * called, because selection looks the segment up in that container and does nothing for a missing
 * index.
 */
package com.brironex.ui.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getPx

class SegmentedSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Used as the frame's horizontal inset, the pill's vertical margin and the gap between
     * segments. selectItem adds it to a segment's x because that x is relative to the inset
     * container.
     */
    private val globalPadding = getPx(8)
    private val animationDuration = 250L
    private val pillSelectedIndicatorView: View
    private val itemViewContainer: LinearLayout
    var onClickListener: ((Int) -> Unit)? = null

    init {
        background = ContextCompat.getDrawable(context, R.drawable.segmented_selector_background)
        setPadding(globalPadding, paddingTop, globalPadding, paddingBottom)

        // Its width is set only by selectItem.
        pillSelectedIndicatorView = View(context).also {
            addView(it)
            it.background = ContextCompat.getDrawable(context, R.drawable.segmented_selector_indicator_background)
            it.updateLayoutParams<LayoutParams> {
                height = ViewGroup.LayoutParams.MATCH_PARENT
                topMargin = globalPadding
                bottomMargin = globalPadding
            }
        }

        itemViewContainer = LinearLayout(context).also {
            addView(it)
            it.orientation = LinearLayout.HORIZONTAL
            it.updateLayoutParams<LayoutParams> {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    fun configure(items: List<String>, preselectItemAtIndex: Int, onClickListener: ((Int) -> Unit)?) {
        this.onClickListener = onClickListener

        configureForItems(items)

        // An index outside the list falls back to 0, so -1 or 3 with three items selects the
        // first. With an empty list, selectItem finds no child and returns.
        val indexToSelect = when (preselectItemAtIndex) {
            in items.indices -> preselectItemAtIndex
            else -> 0
        }
       // Posted so the segments already have real widths and x positions. The first selection
       // snaps into place without animation and does not call the listener.
       post { selectItem(indexToSelect, false, false) }
    }

    fun configureForItems(items: List<String>) {
        itemViewContainer.removeAllViews()
        items.forEachIndexed { index, segment ->
            val itemView = AppCompatTextView(context).also {
                itemViewContainer.addView(it)
                it.typeface = ResourcesCompat.getFont(it.context, R.font.body_text_medium)
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                it.setTextColor(Color.WHITE)
                it.setPadding(getPx(17), it.paddingTop, getPx(17), it.paddingBottom)
                it.includeFontPadding = false
                it.text = segment
                it.gravity = Gravity.CENTER_VERTICAL
            }
            itemView.updateLayoutParams<LinearLayout.LayoutParams> {
                height = LinearLayout.LayoutParams.MATCH_PARENT
                // Only segments after the first get a start margin, so the gaps fall between
                // segments.
                if (index > 0) marginStart = globalPadding
            }
            itemView.setOnClickListener { selectItem(index) }
        }
    }

    fun selectItem(index: Int, animated: Boolean = true, notifyListener: Boolean = true) {
        val selectedView = itemViewContainer.getChildAt(index) ?: return
        // Animates the pill's width from its last measured width to the segment's laid-out width
        // through its layout params. A zero duration still goes through this same update path.
        val heightAnimation = ValueAnimator.ofInt(pillSelectedIndicatorView.measuredWidth, selectedView.width).also {
            it.duration = when (animated) {
                true -> animationDuration
                else -> 0L
            }

            it.addUpdateListener {
                pillSelectedIndicatorView.updateLayoutParams<LayoutParams> { width = it.animatedValue as Int }
            }
        }
        heightAnimation.start()

        // The slide and the width change are two separate animations with the same duration. The
        // label colors start changing when the slide starts.
        pillSelectedIndicatorView
            .animate()
            .x(selectedView.x + globalPadding)
            .setDuration(if (animated) animationDuration else 0L)
            .withStartAction { adjustSelectionColors(index, animated) }
            .start()

        // The listener fires at once, before either animation has finished.
        if (notifyListener) onClickListener?.invoke(index)
    }

    fun adjustSelectionColors(selectedIndex: Int, animated: Boolean) {
        // Each label fades from its current color to blueberry_90 if selected and to white
        // otherwise. Children that are not text views are skipped.
        itemViewContainer.children.forEachIndexed { index, child ->
            val itemView = child as? AppCompatTextView ?: return@forEachIndexed
            val isSelected = selectedIndex == index
            val finalColor = ContextCompat.getColor(context, if (isSelected) R.color.blueberry_90 else R.color.white)

            ObjectAnimator.ofArgb(itemView, "textColor", *intArrayOf(itemView.currentTextColor, finalColor)).also {
                it.duration = when (animated) {
                    true -> animationDuration
                    false -> 0L
                }

                it.start()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly getPx(48) whatever the parent asks, while the width spec
        // passes through unchanged.
        val height = getPx(48)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
