/*
 * Lists ticket inventory sections that can seat the chosen number of tickets together. Each row
 * shows the section name, an optional promotion, the per-ticket price and a savings note when the
 * section is discounted. The full list and the ticket count are stored separately. Whenever either
 * changes, filteredItems is recomputed and the whole list refreshed, and the positions passed to
 * the listener index into that filtered list.
 */
package com.brironex.BriroNex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getRoundedPercentageSavings
import com.brironex.data.InventoryItem

class NewInventoryItemsAdapter(private val listener: Listener) :
    RecyclerView.Adapter<NewInventoryItemsAdapter.ViewHolder>() {

    /**
     * Starts at 0, so until a count is set, every item with maxContiguousSeats of 0 or more is
     * shown.
     */
    private var ticketCount: Int = 0
    private var items: List<InventoryItem> = emptyList()
    private var filteredItems: List<InventoryItem> = emptyList()

    fun setItems(value: List<InventoryItem>) {
        items = value
        filterItemsByTicketCount()
    }

    fun setTicketCount(count: Int) {
        // Returning early on an unchanged count avoids a needless full refresh.
        if (ticketCount == count) return
        ticketCount = count
        filterItemsByTicketCount()
    }

    /**
     * Checks the unfiltered list, so it reports whether any section can seat at least one ticket,
     * whatever the current count.
     */
    val hasSectionsAvailable: Boolean
        get() = items.any { it.maxContiguousSeats > 0 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_new_inventory_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = filteredItems[position]
        val context = holder.itemView.context

        holder.sectionNameLabel.text = item.sectionName
        holder.promotionNameLabel.text = item.promotionLabel
        // Visibility is set in both cases so recycled rows don't keep a stale promotion label.
        holder.promotionNameLabel.visibility = if (item.promotionLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.priceLabel.text = context.getString(R.string.ticket_selection_price_per_ticket, item.price.displayString)

        val fractionalDiscount = item.fractionalDiscount
        // The savings note shows only for a positive discount; null or zero hides it. Both
        // branches set visibility because views are recycled.
        if (fractionalDiscount != null && fractionalDiscount > 0) {
            val roundedPercentageSavings = item.getRoundedPercentageSavings()
            holder.amountSavedLabel.text = context.getString(R.string.ticket_selection_savings_note, roundedPercentageSavings)
            holder.amountSavedLabel.visibility = View.VISIBLE
        } else {
            holder.amountSavedLabel.visibility = View.GONE
        }

        holder.itemView.setOnClickListener { listener.onClickInventoryItem(item, position) }
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    private fun filterItemsByTicketCount() {
        // Keeps sections whose contiguous seats cover the count: with a count of 4, a section with
        // 4 seats stays and one with 3 is dropped.
        filteredItems = items.filter { ticketCount <= it.maxContiguousSeats }
        notifyDataSetChanged()
    }

    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val sectionNameLabel: TextView = view.findViewById(R.id.section_name)
        val promotionNameLabel: TextView = view.findViewById(R.id.promo_name)
        val priceLabel: TextView = view.findViewById(R.id.real_price)
        val amountSavedLabel: TextView = view.findViewById(R.id.amount_saved)
    }

    interface Listener {
        fun onClickInventoryItem(item: InventoryItem, position: Int)
    }
}
