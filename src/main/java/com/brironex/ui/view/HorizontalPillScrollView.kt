/*
 * A horizontally scrolling row of pill-shaped text tabs, built from a list of Tab descriptions.
 * Assigning tabs rebuilds the inner horizontal LinearLayout and tabViewList together, with one
 * AppCompatTextView per Tab. Each pill's selected flag and text colour are kept in step by
 * setViewSelected, which click handling and the public state methods all go through. Text colours
 * and the pill background come from styled attributes read once in init, and every pill built
 * afterwards uses them. The title lookups match against a pill's current text.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getPx

open class HorizontalPillScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val viewHorizontalPadding = getPx(PILL_CELL_HORIZONTAL_PADDING_DP)
    val viewVerticalPadding = getPx(PILL_CELL_VERTICAL_PADDING_DP)
    private var unselectedTextColor = ContextCompat.getColor(context, R.color.white)
    private var selectedTextColor = ContextCompat.getColor(context, R.color.blueberry_100)
    val tabTextSize = 14f
    private var tabBackgroundDrawable = R.drawable.filter_pill_background
    val container = LinearLayout(context)
    val tabViewList: MutableList<AppCompatTextView> = mutableListOf()

     /**
      * Every assignment, even of an equal list, throws away the existing pills and builds new
      * ones, so any selection made since is lost and replaced by each Tab's startSelected.
      */
     var tabs = listOf<Tab>()
        set(value) {
            field = value
            setUpTabs()
        }

    init {
        // Each styled value replaces its default only when the attribute is present. Recycling in
        // finally returns the TypedArray even if a lookup throws.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.BriroNex, 0, 0)

        try {
            unselectedTextColor = a.getColor(R.styleable.BriroNex_unselected_text_color,unselectedTextColor)
            selectedTextColor = a.getColor(R.styleable.BriroNex_selected_text_color,selectedTextColor)
            tabBackgroundDrawable = a.getResourceId(R.styleable.BriroNex_filter_background, tabBackgroundDrawable)
        } finally {
            a.recycle()
        }

        container.orientation = LinearLayout.HORIZONTAL
        // A HorizontalScrollView can host only one direct child, so all pills go into this
        // container rather than being added to the scroll view itself.
        addView(container, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
    }

    fun clearAllSelected() {
        container.children.forEach {
            if (it is AppCompatTextView) setViewSelected(it, false)
        }
    }

    fun setUpTabs() {
        container.removeAllViews()
        tabViewList.clear()
        tabs.forEach {
            val textView = getTextView(it)
            tabViewList.add(textView)
            container.addView(textView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the view is disabled, touches are consumed before they reach the pills or the
        // scrolling logic, so the row can be neither tapped nor scrolled.
        if (!isEnabled) return false
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The first visible child gets startMargin, and every other child gets the default margin,
     * including hidden ones before it. Only the last child gets endMargin, even if it is hidden.
     * For example, children [gone, A, B] with startMargin 20 give gone the default, A 20, and B
     * the default plus endMargin.
     */
    fun updateMargins(startMargin: Int, endMargin: Int = startMargin){
        var firstItem = false
        container.children.forEachIndexed { index, view ->
            val params = view.layoutParams as LinearLayout.LayoutParams
            if (view.isVisible && !firstItem){
                params.marginStart = startMargin
                firstItem = true
            } else{
                params.marginStart = getPx(PILL_DEFAULT_START_MARGIN_DP)
            }
            if (index == container.childCount - 1) {
                params.marginEnd = endMargin
            }
            view.layoutParams = params
        }
    }

    fun getTextView(tab: Tab) = AppCompatTextView(context)
        .apply {
            typeface = ResourcesCompat.getFont(this.context, if(tab.boldText) R.font.body_text_bold else R.font.body_text_regular)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize)
            setPadding(viewHorizontalPadding, viewVerticalPadding, viewHorizontalPadding, viewVerticalPadding)
            tab.image?.run {
                setCompoundDrawablesWithIntrinsicBounds(this, 0, 0, 0)
                // This spacing is a raw pixel count, unlike the paddings above, which come from dp
                // constants.
                compoundDrawablePadding = 10
            }
            setTextColor(unselectedTextColor)
            text = tab.name
            includeFontPadding = false
            background = ContextCompat.getDrawable(context, tabBackgroundDrawable)
            setViewSelected(this, tab.startSelected)
            setOnClickListener {
                // When shouldSelectViewOnClick is false, the pill keeps its state and the listener
                // gets the unchanged isSelected. Otherwise the listener gets the toggled value.
                if (tab.shouldSelectViewOnClick) setViewSelected(this, !it.isSelected)
                tab.onClickListener(it.isSelected)
            }
            tab.viewId?.let {
                id = it
            }
        }

    fun setViewSelected(view: AppCompatTextView, isSelected: Boolean) {
        view.isSelected = isSelected
        view.setTextColor(if (view.isSelected) selectedTextColor else unselectedTextColor)
    }

    fun setTabSelectedState(tabTitle: String, isSelected: Boolean) {
        // Only the first pill whose displayed text equals tabTitle changes. An unknown title does
        // nothing, and a pill renamed by updatePillState must afterwards be addressed by its new
        // text.
        container.children.filterIsInstance<AppCompatTextView>().firstOrNull { it.text == tabTitle }?.run {
            setViewSelected(this, isSelected)
        }
    }

    fun updatePillState(oldValue: String, newValue: String, shouldSelectFilter: Boolean) {
        container.children.filterIsInstance<AppCompatTextView>().firstOrNull { it.text == oldValue }?.run {
            text = newValue
            invalidate()
            setViewSelected(this, shouldSelectFilter)
        }
    }

    /**
     * image, when given, is drawn before the text with 10 pixels of spacing, and viewId, when
     * given, becomes the pill's view id.
     */
    data class Tab(
        val name: String,
        val startSelected: Boolean = false,
        @DrawableRes val image: Int? = null,
        val shouldSelectViewOnClick: Boolean = true,
        val boldText: Boolean = false,
        val viewId: Int? = null,
        val onClickListener: (isSelected: Boolean) -> Unit,
    )

    companion object {
        const val PILL_CELL_HORIZONTAL_PADDING_DP = 18
        const val PILL_CELL_VERTICAL_PADDING_DP = 8
        const val PILL_DEFAULT_START_MARGIN_DP = 10
    }
}
