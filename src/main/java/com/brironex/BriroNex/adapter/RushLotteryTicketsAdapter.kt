/*
 * Flattens a list of showtimes into rows for a RecyclerView. Each showtime gives one date header,
 * followed by a run of quantity rows. `setShowtimes` rebuilds `items` and refreshes the whole
 * list. `onCreateViewHolder` and `onBindViewHolder` then dispatch on the item's view type. Tapping
 * an enabled quantity row reports that row's showtime and quantity to the listener. Toggling
 * `interactionEnabled` redraws every row in its locked or unlocked look.
 */
package com.brironex.BriroNex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.data.Showtime
import java.util.ArrayList
import java.util.Collections

class RushLotteryTicketsAdapter(private val context: Context, val listener: Listener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun onSelectShowtimeAndQuantity(showtime: Showtime, quantity: Int)
    }

    /**
     * A change triggers a full rebind. Setting the same value again does nothing.
     */
    var interactionEnabled: Boolean = true
        set(value) {
            if (value != field) {
                // This runs before `field` is updated. The rebind happens on RecyclerView's next
                // layout pass, by which time the new value is stored.
                notifyDataSetChanged()
            }
            field = value
        }

    private var items = ArrayList<RushLotteryTicketsAdapterItem>()

    fun setShowtimes(value: ArrayList<Showtime>) {
        updateData(value)
    }

    private fun updateData(list: ArrayList<Showtime>) {
        items.clear()
        // Sorts the caller's list in place, so the caller sees the reordering too.
        Collections.sort(list, Showtime.TimeComparator())
        for (showtime in list) {
            items.add(RushLotteryTicketsAdapterItem.DateHeader(showtime.date, showtime.dayPart))

            // If a showtime has both rush and lottery info, only the rush info is used. A showtime
            // with neither gets a header and no quantity rows.
            if (showtime.rushTicketsInfo != null) {
                // The range includes both ends. For example, min 1, max 4 and maxContiguousSeats 2
                // give rows 1 and 2 as available and rows 3 and 4 as sold out. If min is greater
                // than max, no rows are added.
                for (i in showtime.rushTicketsInfo.minTickets..showtime.rushTicketsInfo.maxTickets) {
                    items.add(RushLotteryTicketsAdapterItem.QuantitySelection(
                            quantity = i,
                            showtime = showtime,
                            available = (i <= showtime.rushTicketsInfo.maxContiguousSeats)
                    ))
                }
            } else if (showtime.lotteryTicketsInfo != null) {
                // Lottery quantities are never marked unavailable.
                for (i in showtime.lotteryTicketsInfo.minTickets..showtime.lotteryTicketsInfo.maxTickets) {
                    items.add(RushLotteryTicketsAdapterItem.QuantitySelection(
                            quantity = i,
                            showtime = showtime,
                            available = true
                    ))
                }
            }
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RushLotteryTicketsAdapterItem.TYPE_DATE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_rush_date_header_item, parent, false)
                DateHeaderViewHolder(view, context)
            }
            RushLotteryTicketsAdapterItem.TYPE_QUANTITY_SELECTION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_rush_quantity_selection_item, parent, false)
                QuantitySelectionViewHolder(view, context)
            }
            else -> throw Exception("viewType must be either TYPE_DATE_HEADER or TYPE_QUANTITY_SELECTION")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is DateHeaderViewHolder && item is RushLotteryTicketsAdapterItem.DateHeader) {
            holder.bindItem(item, interactionEnabled)
        } else if (holder is QuantitySelectionViewHolder && item is RushLotteryTicketsAdapterItem.QuantitySelection) {
            // The listener is reset on every bind because holders are recycled and must capture
            // the current item. Setting a listener makes the view clickable, so `bindItem` has to
            // run afterwards to turn clicking off for locked or sold-out rows. If `listener` is
            // null, taps do nothing.
            holder.itemView.setOnClickListener {
                listener?.onSelectShowtimeAndQuantity(item.showtime, item.quantity)
            }

            holder.bindItem(item, interactionEnabled)
        }
    }

    override fun getItemViewType(position: Int) = items[position].viewType()

    override fun getItemCount(): Int {
        return items.size
    }
}
