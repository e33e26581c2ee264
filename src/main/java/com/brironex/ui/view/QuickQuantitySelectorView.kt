/*
 * Builds one equally weighted, clickable number per value of the range and passes the tapped value
 * to the callback.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A row of quantity buttons, one per number of the range; a tap reports that quantity. */
class QuickQuantitySelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun setRange(range: IntRange, onQuantitySelected: (Int) -> Unit) {
        // Cleared first, so a later call replaces the row and an empty range leaves it empty.
        removeAllViews()
        range.forEach { quantity ->
            addView(TextView(context).apply {
                text = quantity.toString()
                gravity = Gravity.CENTER
                // 48 dp in pixels, e.g. 144 px at density 3.
                minHeight = (48 * resources.displayMetrics.density).toInt()
                setOnClickListener { onQuantitySelected(quantity) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
