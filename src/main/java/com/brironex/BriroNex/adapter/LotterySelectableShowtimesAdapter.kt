/*
 * Turns a map of dates to showtimes into a flat list in which each date header is followed by its
 * showtime cells, for a two-column grid. Callers feed data through setShowtimesMap. A grid layout
 * then reads spanSize so headers fill both columns, and reads getLayoutPosition to tell left cells
 * from right ones. Tapping a showtime flips the selected flag on the item itself, rebinds that row
 * and reports the new state to the listener.
 */
package com.brironex.BriroNex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.data.DateNoTime
import com.brironex.data.Showtime
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.FontTextView

class LotterySelectableShowtimesAdapter(private val context: Context, val listener: Listener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun onShowtimeSelectionChanged(showtime: Showtime, selected: Boolean)
    }

    private var items = ArrayList<SelectableShowtimesAdapterItem>()
    private val showtimeItems = hashMapOf<Int, SelectableShowtimesAdapterItem.SelectableShowtime>()

    enum class LayoutPosition {
        RIGHT_SHOWTIME, LEFT_SHOWTIME, HEADER
    }

    fun setShowtimesMap(value: Map<DateNoTime, List<Showtime>>) {
        updateData(value)
    }


    /**
     * Builds new item objects on every call, so selection flags set on the previous items are not
     * carried over. Entries follow the map's own iteration order, with one header per date
     * followed by that date's showtimes.
     */
    private fun updateData(map: Map<DateNoTime, List<Showtime>>) {
        items.clear()
        map.forEach { entry: Map.Entry<DateNoTime, List<Showtime>> ->
            val dateText = CalendarUtils.getDayDateString(entry.key.calendar, true)
            items.add(SelectableShowtimesAdapterItem.DateHeader(dateText))

            entry.value.forEachIndexed { index, showtime ->
                val timeText = CalendarUtils.getTimeString(context, showtime.date)
                // The index counts within each date, so every date's first showtime starts in the
                // left column: indices 0, 1, 2 give LEFT, RIGHT, LEFT.
                val layoutPosition = if (index % 2 == 0) LayoutPosition.LEFT_SHOWTIME else LayoutPosition.RIGHT_SHOWTIME
                val item = SelectableShowtimesAdapterItem.SelectableShowtime(timeText, showtime, layoutPosition)
                items.add(item)
            }
        }
        // Refreshes the whole list, since both the count and every position may change.
        notifyDataSetChanged()

    }

    /**
     * Headers take 2 spans and showtimes 1, which fits a grid with a span count of 2. A header
     * then fills its row alone.
     */
    fun spanSize(index: Int): Int {
        return when(items[index]){
            is SelectableShowtimesAdapterItem.DateHeader -> 2
            is SelectableShowtimesAdapterItem.SelectableShowtime -> 1
        }
    }

    /**
     * These numbers must match what each item kind's viewType() returns, because any other value
     * throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 1 is the date header view type, 2 the selectable showtime view type
        return when (viewType) {
            1 -> DateHeaderViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.adapter_lottery_date_header_item, parent, false)))
            2 -> SelectableShowtimeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_lottery_selectable_showtime_item, parent, false))
            else -> throw Exception("viewType must be either TYPE_DATE_HEADER or TYPE_SELECTABLE_SHOWTIME")
        }
    }

    /**
     * A row is bound only when the holder kind and the item kind agree; a mismatched pair leaves
     * the row as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is DateHeaderViewHolder && item is SelectableShowtimesAdapterItem.DateHeader) {
            holder.bindItem(item)
        } else if (holder is SelectableShowtimeViewHolder && item is SelectableShowtimesAdapterItem.SelectableShowtime) {
            // The click listener is set again on each bind, so a recycled holder acts on the item
            // it currently shows.
            holder.itemView.setOnClickListener {
                // Selection lives on the item, not the view, so it survives recycling.
                // notifyItemChanged triggers a rebind that redraws the indicator and the
                // background.
                item.selected = !item.selected
                notifyItemChanged(position)
                listener?.onShowtimeSelectionChanged(item.showtime, item.selected)

            }
            holder.bindItem(item)
        }
    }

    private class DateHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItem(item: SelectableShowtimesAdapterItem.DateHeader) {
            itemView.findViewById<FontTextView>(R.id.date_label).let {
                it.text = item.dateText
            }
        }
    }


    private class SelectableShowtimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItem(item: SelectableShowtimesAdapterItem.SelectableShowtime) {
            itemView.findViewById<TextView>(R.id.time_label).let {
                it.text = item.timeText
            }
            // Both branches set the indicator and the background, so a recycled view never keeps
            // another row's look. INVISIBLE keeps the indicator's layout space.
            if (item.selected) {
                itemView.findViewById<ImageView>(R.id.selected_indicator).let {
                    it.visibility = View.VISIBLE
                }
                itemView.setBackgroundResource(R.drawable.selectable_showtime_background_selected)

            } else {
                itemView.findViewById<ImageView>(R.id.selected_indicator).let {
                    it.visibility = View.INVISIBLE
                }
                itemView.setBackgroundResource(R.drawable.selectable_showtime_background_unselected)
            }
        }
    }


    override fun getItemCount(): Int = items.size
    /**
     * Delegates to the item, so headers and showtimes each choose their own view type and column.
     */
    override fun getItemViewType(index: Int): Int = items[index].viewType()
    fun getLayoutPosition(index: Int): LayoutPosition = items[index].layoutPosition()
}
