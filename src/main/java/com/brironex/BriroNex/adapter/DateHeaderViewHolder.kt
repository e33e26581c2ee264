/*
 * Binds a rush lottery date header row. It shows a day-part icon, a label that fills a formatted
 * string resource with the date and the time, and a background shade that differs for the
 * best-time header.
 */
package com.brironex.BriroNex.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.ui.utils.CalendarUtils

internal class DateHeaderViewHolder(view: View, private val context: Context)
    : RecyclerView.ViewHolder(view) {

    fun bindItem(item: RushLotteryTicketsAdapterItem.DateHeader, isBestTime: Boolean) {

        // The header's dayPart supplies its own icon resource, so the icon follows the part of the
        // day the header belongs to.
        itemView.findViewById<ImageView>(R.id.day_part_icon).setImageResource(item.dayPart.iconResource())

        val dateString = CalendarUtils.getDateString(item.date, false)
        val timeString = CalendarUtils.getTimeString(context, item.date)

        itemView.findViewById<TextView>(R.id.time_label).let {
            it.text = context.resources.getString(R.string.rush_lottery_date_and_time_header, dateString, timeString)
        }
        // The background is set on every bind, not only when highlighted, so a recycled view that
        // once showed the best time loses that shade.
        val backgroundResource = if(isBestTime)  R.color.grey_7 else R.color.grey_10
        itemView.background = ColorDrawable(ContextCompat.getColor(context, backgroundResource))
    }
}
