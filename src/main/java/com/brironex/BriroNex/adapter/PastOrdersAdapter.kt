/*
 * Shows a list of orders in a RecyclerView, one CompactOrderView per row. updateOrders swaps in a
 * new list and redraws every row. onBindViewHolder clears a recycled view before it passes in the
 * shared listener and the order at that position, so nothing from the row's previous order carries
 * over.
 */
package com.brironex.BriroNex.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brironex.data.Order
import com.brironex.ui.view.CompactOrderView

/** The past orders, each a [CompactOrderView]. */
class PastOrdersAdapter(private val listener: CompactOrderView.Listener? = null) : RecyclerView.Adapter<PastOrdersAdapter.ViewHolder>() {
    /**
     * Replaced as a whole by updateOrders, which keeps the given list itself rather than copying
     * it.
     */
    private var orders: List<Order> = emptyList()

    class ViewHolder(val view: CompactOrderView) : RecyclerView.ViewHolder(view)

    @SuppressLint("NotifyDataSetChanged")
    fun updateOrders(items: List<Order>) {
        orders = items
        // Every row is redrawn, because no difference between the old and new lists is worked out.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(CompactOrderView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun getItemCount() = orders.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Cleared first because row views are reused, and the last order's state would otherwise
        // stay on screen.
        holder.view.resetView()
        holder.view.listener = listener
        holder.view.orderBase = orders[position]
    }
}
