/*
 * Shows a search bar with a filter button and a filtered-shows label that sits over a scrolling
 * list. The host passes scroll offsets to invalidate, which shrinks the bar's top margin toward
 * zero and gives it an opaque background once pinned. updateMaxTopMargin should be called first,
 * because the margin is bounded by that maximum, which starts at 0. Taps on the field or the
 * button go to an optional listener.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import android.widget.TextView
import com.brironex.BriroNex.extensions.getPx
import com.brironex.BriroNex.utils.MathUtils
import com.brironex.ui.Color

class SearchFilterBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val filter_button get() = findViewById<TextView>(R.id.filter_button)
    private val search_field get() = findViewById<View>(R.id.search_field)
    private val filtered_shows_label get() = findViewById<TextView>(R.id.filtered_shows_label)

    interface Listener {
        fun onTapSearch()
        fun onTapFilters()
    }

    var listener: Listener? = null
    private var maxTopMargin = 0
    private var searchFieldCornerRadius = 0f

    init {
        View.inflate(context, R.layout.view_search_filter_bar, this)

        searchFieldCornerRadius = getPx(4).toFloat()

        filter_button.setOnClickListener { listener?.onTapFilters() }
        search_field.setOnClickListener { listener?.onTapSearch() }

        filter_button.addUnderline()
        search_field.setRoundedRectBackground(searchFieldCornerRadius, Color.grey2, rippleColor = Color.grey9)
    }

    fun setFilteredShowsText(text: String) { filtered_shows_label.text = text }

    fun configureHorizontalPadding(searchHorizontalPadding: Int) {
        // Splits the leftover width evenly: a width of 400 and an argument of 300 give 50 plus
        // margin2 per side. Before layout, width is 0.
        val horizontalPadding = (width - searchHorizontalPadding) / 2 + resources.getDimensionPixelSize(R.dimen.margin2)
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        (search_field.layoutParams as? LayoutParams)?.let {
            it.topMargin = horizontalPadding
            search_field.layoutParams = it
        }
    }

    fun updateMaxTopMargin(value: Int) {
        maxTopMargin = value
    }

    fun invalidate(scrollOffset: Int, additionalTopMargin: Int): Boolean {
        (layoutParams as? FrameLayout.LayoutParams)?.let {
            // Margin shrinks as scrolling grows, clipped between 0 and maxTopMargin: max 200,
            // scroll 150, extra 20 give 30.
            it.topMargin = MathUtils.clipValue(maxTopMargin - scrollOffset - additionalTopMargin, 0, maxTopMargin)
            setLayoutParams(it)
            // The list background appears only when the bar is pinned at the top; otherwise it is
            // transparent.
            setBackgroundColor(if (it.topMargin == 0) ContextCompat.getColor(context, R.color.list_background) else 0)
            // True means pinned. Params that are not FrameLayout.LayoutParams return false without
            // changing anything.
            return it.topMargin == 0
        }
        return false
    }

    fun addInsetToTopPadding(inset: Int) {
        // Replaces the top padding rather than adding to it, so repeated calls don't stack.
        setPadding(paddingLeft, inset, paddingRight, paddingBottom)
    }

    fun getHeightMinusBottomPadding() = height - paddingBottom
    /**
     * A viewHeight of 1000, bar height 120, bottom padding 20 and extra 30 give 870.
     */
    fun getDistanceFromTop(viewHeight: Int, additionalTopMargin: Int) =
        viewHeight - height + paddingBottom  - additionalTopMargin
}
