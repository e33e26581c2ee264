/*
 * Shows upcoming orders as cards: poster, name, theater, one or two show times, doors-open time
 * and a countdown. While the adapter is attached to a RecyclerView, it observes
 * countdownViewModel.now. Each new value notifies every row with the TICK payload, and that
 * payload path redraws only the countdown text. A full bind fills every field and ends in the same
 * bindCountdown, so both paths give the same countdown.
 */
package com.brironex.BriroNex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.hasDateOrTime
import com.brironex.BriroNex.extensions.parseDoorsOpenAt
import com.brironex.BriroNex.viewmodel.CountdownViewModel
import com.brironex.BriroNex.viewmodel.UpcomingOrder
import com.brironex.data.Order
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.view.WebImageView
import java.util.Locale

/** The upcoming orders as cards with a countdown to the show that ticks with [countdownViewModel]'s clock. */
class UpcomingOrdersAdapter(
    private val context: Context,
    private var orders: List<Order>,
    private val listener: UpcomingOrdersTabListener,
    private val countdownViewModel: CountdownViewModel,
) : RecyclerView.Adapter<UpcomingOrdersAdapter.ViewHolder>() {

    interface UpcomingOrdersTabListener {
        fun onOrderClick(id: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: WebImageView = view.findViewById(R.id.upcoming_order_image)
        val name: TextView = view.findViewById(R.id.upcoming_order_name)
        val theater: TextView = view.findViewById(R.id.upcoming_order_theater)
        val timestamp: TextView = view.findViewById(R.id.upcoming_order_timestamp)
        val timestampPartTwo: TextView = view.findViewById(R.id.upcoming_order_timestamp_pt2)
        val doorsOpen: TextView = view.findViewById(R.id.upcoming_order_doors_open)
        val countdown: TextView = view.findViewById(R.id.upcoming_order_countdown)
    }

    /**
     * Runs on every clock value. The TICK payload lets onBindViewHolder skip everything but the
     * countdown for each row.
     */
    private val tick = Observer<Long> { notifyItemRangeChanged(0, itemCount, TICK) }

    @SuppressLint("NotifyDataSetChanged")
    fun updateOrders(items: List<Order>) {
        orders = items
        // A full rebind of every row, which also recomputes each countdown.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // observeForever is not tied to a lifecycle, so the observer is removed only in
        // onDetachedFromRecyclerView; until then every tick reaches this adapter.
        countdownViewModel.now.observeForever(tick)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        countdownViewModel.now.removeObserver(tick)
    }

    override fun getItemCount() = orders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_upcoming_order_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a payload list that is non-empty and made up entirely of TICK takes the short path.
        // An empty list, or any other payload, falls back to a full bind.
        if (payloads.isNotEmpty() && payloads.all { it == TICK }) bindCountdown(holder, orders[position])
        else onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = orders[position]
        // Set on every bind, so a reused row reports the id of the order it now shows.
        holder.itemView.setOnClickListener { listener.onOrderClick(order.id) }
        order.show.posterUrl?.let { holder.image.setImageURI(Uri.parse(it)) }
        holder.name.text = order.show.name
        holder.theater.text = order.show.theater?.name
        val partOne = order.showDateTime?.let { dateTime(it) }
        val partTwo = order.partTwoShowDateTime?.let { dateTime(it) }
        // When a second part exists, the first time is wrapped in the part-one string; otherwise
        // the first time is shown on its own.
        holder.timestamp.text = if (partTwo != null) context.getString(R.string.order_part_1, partOne) else partOne
        // Hidden when there is no first time or when hasDateOrTime is false, even if text was set
        // above.
        holder.timestamp.visibility = if (partOne != null && order.hasDateOrTime) View.VISIBLE else View.GONE
        holder.timestampPartTwo.text = partTwo?.let { context.getString(R.string.order_part_2, it) }
        holder.timestampPartTwo.visibility = if (partTwo != null) View.VISIBLE else View.GONE
        val doorsOpen = order.parseDoorsOpenAt()
        holder.doorsOpen.text = doorsOpen?.let {
            // The label and the formatted time are joined with a single space.
            context.getString(R.string.upcoming_order_doors_open) + " " + CalendarUtils.getTimeString(context, it)
        }
        holder.doorsOpen.visibility = if (doorsOpen != null) View.VISIBLE else View.GONE
        bindCountdown(holder, order)
    }

    /** "Your show starts in 2 Days 3:04:05" until the start, then the live title alone. */
    private fun bindCountdown(holder: ViewHolder, order: Order) {
        val upcomingOrder = UpcomingOrder(order)
        // Shown only when the order has a date or time and also a first show time.
        holder.countdown.visibility = if (order.hasDateOrTime && order.showDateTime != null) View.VISIBLE else View.GONE
        val titleRes = countdownViewModel.countdownTitle(upcomingOrder)
        // Whole seconds only; any part of a second left over is dropped.
        val seconds = countdownViewModel.remainingMillis(upcomingOrder) / 1000
        // Example: 183845 seconds is 2 days (172800 seconds) with 11045 seconds left.
        // formatElapsedTime shows those 11045 seconds as 3:04:05.
        val days = seconds / DAY_SECONDS
        // With less than one day left, the day part is empty.
        val dayText = if (days > 0) "$days ${context.getString(R.string.countdown_days)} " else ""
        // Only the not-live title has the remaining time appended; any other title is shown alone.
        holder.countdown.text = if (titleRes != R.string.upcoming_order_countdown_title_not_live) context.getString(titleRes)
        else "${context.getString(titleRes)} $dayText${DateUtils.formatElapsedTime(seconds % DAY_SECONDS)}"
    }

    private fun dateTime(date: java.util.Calendar) =
        CalendarUtils.getDateTimeString(context, date, Locale.getDefault(), useShortDayName = true)

    private companion object {
        // The payload that marks an update to the countdown only.
        const val TICK = "tick"
        // 86400, the number of seconds in a day.
        const val DAY_SECONDS = 24 * 60 * 60L
    }
}
