/*
 * Reads a font choice from the FontTextView styleable at construction, resolves it once to a
 * Typeface, and applies that typeface to the text of every tab as it is added.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children
import androidx.core.view.get

import com.google.android.material.tabs.TabLayout
import com.brironex.BriroNex.R
import com.brironex.ui.utils.FontUtils

class FontTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    private val typeface: Typeface

    init {
        // Uses the attributes written on this layout in XML; with no attribute present the font
        // index defaults to 0.
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.FontTextView, 0, 0
        )
        val fontStyle: Int
        try {
            // index of the font attribute within the FontTextView styleable
            fontStyle = attributes.getInteger(2, 0)
        } finally {
            // The finally block ensures the TypedArray is recycled even if reading the attribute
            // throws.
            attributes.recycle()
        }
        typeface = FontUtils.getTypeface(context, fontStyle)
    }

    override fun addTab(tab: TabLayout.Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        // Treats the first child as the container that holds one view per tab, indexed by the
        // tab's position after super.addTab has inserted it.
        val tabLayout = this[0] as ViewGroup
        val tabView = tabLayout[tab.position] as ViewGroup
        for (tabViewChild in tabView.children) {
            if (tabViewChild is TextView) {
                // Only TextView children are changed, and only when the tab is added.
                tabViewChild.setTypeface(typeface, Typeface.NORMAL)
            }
        }
    }
}
