/*
 * Both setSelection overloads call the item-selected listener themselves when the requested
 * position is already selected. A plain spinner stays silent in that case, so picking the same
 * item again would otherwise go unnoticed.
 */
package com.brironex.ui.view.spinner

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import com.brironex.BriroNex.R

/**
 * A customised [Spinner] to allow re-selectable items.
 */
class ReselectableSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr, Spinner.MODE_DROPDOWN) {

    override fun setSelection(position: Int) {
        // Read before super.setSelection, because afterwards selectedItemPosition always equals
        // position and every call would look like a reselection.
        val reset = position == selectedItemPosition
        super.setSelection(position)
        if (reset) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }

    override fun setSelection(position: Int, animate: Boolean) {
        val sameSelected = position == selectedItemPosition
        super.setSelection(position, animate)
        if (sameSelected) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
