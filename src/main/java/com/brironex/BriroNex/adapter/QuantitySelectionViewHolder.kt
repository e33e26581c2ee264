/*
 * Binds one ticket-quantity row, showing the number and picking one of three looks. A selectable
 * row gets a white ripple, dark text and no sold-out label. When the list is locked, every row
 * turns plain white with faded text, even unavailable ones, whose sold-out label stays hidden. An
 * unavailable row in an unlocked list gets a grey background and shows the sold-out label. The
 * caller sets the click listener before this runs, and the `isClickable` assignments here decide
 * whether a tap fires.
 */
package com.brironex.BriroNex.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.ui.utils.RippleUtils
import com.brironex.ui.view.FontTextView

class QuantitySelectionViewHolder(view: View, private val context: Context) : RecyclerView.ViewHolder(view) {

    fun bindItem(item: RushLotteryTicketsAdapterItem.QuantitySelection, interactionEnabled: Boolean) {
        itemView.findViewById<FontTextView>(R.id.number_label).text = item.quantity.toString()

        // Available and unlocked is the only case that leaves the row clickable.
        if (item.available && interactionEnabled) {
            itemView.background = RippleUtils.getRippleDrawble(ContextCompat.getColor(context, R.color.white))
            itemView.findViewById<FontTextView>(R.id.number_label).setTextColor(ContextCompat.getColor(context, R.color.grey_6))
            itemView.findViewById<FontTextView>(R.id.sold_out_label).visibility = View.GONE

            itemView.isClickable = true
        } else if (!interactionEnabled) {
            itemView.background = ColorDrawable(ContextCompat.getColor(context, R.color.white))
            itemView.findViewById<FontTextView>(R.id.number_label).setTextColor(ContextCompat.getColor(context, R.color.grey_11))
            itemView.findViewById<FontTextView>(R.id.sold_out_label).visibility = View.GONE

            itemView.isClickable = false
        } else {
            itemView.background = ColorDrawable(ContextCompat.getColor(context, R.color.grey_10))
            itemView.findViewById<FontTextView>(R.id.number_label).setTextColor(ContextCompat.getColor(context, R.color.grey_11))
            itemView.findViewById<FontTextView>(R.id.sold_out_label).visibility = View.VISIBLE

            itemView.isClickable = false
        }
    }
}
