/*
 * Adapts locations to a spinner by showing their names. The closed spinner shows the selected name
 * next to a caret sized from the given dimension, and the open list shows one text row per
 * location.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import com.brironex.BriroNex.R
import com.brironex.data.contentful.Location

class LocationsSpinnerAdapter(
    private val locations: List<Location>,
    context: Context,
    @DimenRes private val textSizeRes: Int,
    @DimenRes private val caretSizeRes: Int
): ArrayAdapter<String>(
    context,
    R.layout.adapter_locations_spinner,
    locations.map {
        it.name
    }
){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The closed view always shows the spinner's selected item, not the item at the position
        // passed in. The cast needs the parent to be an AdapterView, such as a Spinner.
        val selectedPosition = (parent as AdapterView<*>).selectedItemPosition
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.adapter_locations_spinner, parent, false)

        view.findViewById<TextView>(R.id.location_label).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(textSizeRes))
            text = getItem(selectedPosition)
        }

        view.findViewById<View>(R.id.caret).apply {
            val size = context.resources.getDimensionPixelSize(caretSizeRes)
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                gravity = Gravity.BOTTOM
                // Only the big caret dimension gets a left margin and a larger bottom margin.
                // Every other caret size gets just a small bottom margin.
                if (caretSizeRes == R.dimen.discover_big_location_switcher_caret_size) {
                    setMargins(16,0,0, 30)
                } else {
                    setMargins(0,0,0, 8)
                }

            }
        }

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only if it is a TextView. Otherwise the drop-down layout is
        // inflated and cast, so that layout's root must be a TextView.
        val itemView =
            convertView as? TextView ?: LayoutInflater.from(context).inflate(R.layout.adapter_spinner_dropdown, parent, false) as TextView
        itemView.text = getItem(position)

        return itemView
    }
}
