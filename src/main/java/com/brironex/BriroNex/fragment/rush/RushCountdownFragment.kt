/*
 * Builds the rush countdown page from its fragment arguments. newInstance packs the display flags,
 * the product texts and the next availability under string keys, and onViewCreated reads them back
 * by the same keys to set visibility, texts and a running countdown. Done and close taps go to the
 * RushViewModel shared through the activity, so the page keeps no state beyond its arguments.
 */
package com.brironex.BriroNex.fragment.rush

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.core.os.bundleOf
import com.brironex.BriroNex.R
import com.brironex.ui.utils.CalendarUtils
import java.util.Calendar

/** The waiting room: rush is unlocked but not on sale yet; counts down to the next availability. */
class RushCountdownFragment : RushFragmentBase(R.layout.fragment_rush_countdown) {
    companion object {
        fun newInstance(
            targetMillis: Long?,
            displayHeader: Boolean,
            displaySubheader: Boolean,
            displayDone: Boolean,
            displayClose: Boolean,
            productName: String,
            price: String,
            rushPhrase: String,
            rushTicketsPhrase: String,
            nextAvailability: Calendar?,
        ) = RushCountdownFragment().apply {
            // targetMillis and next may be null and are stored as null entries, which is why
            // onViewCreated reads them with get or getSerializable and a nullable cast; getLong
            // would turn a missing value into 0.
            arguments = bundleOf(
                "targetMillis" to targetMillis, "header" to displayHeader, "subheader" to displaySubheader,
                "done" to displayDone, "close" to displayClose, "productName" to productName, "price" to price,
                "ticketsPhrase" to rushTicketsPhrase, "next" to nextAvailability,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // show returns the view it toggled so that a click listener can be chained onto it; a
        // hidden button still gets its listener.
        fun show(id: Int, shown: Boolean) = view.findViewById<View>(id).apply { visibility = if (shown) View.VISIBLE else View.GONE }
        show(R.id.header_view, args.getBoolean("header"))
        show(R.id.subtitle_view, args.getBoolean("subheader"))
        show(R.id.done_button, args.getBoolean("done")).setOnClickListener { viewModel.onTapDone() }
        show(R.id.close_button, args.getBoolean("close")).setOnClickListener { viewModel.onTapBack() }
        view.findViewById<TextView>(R.id.title_view).text = args.getString("productName")
        view.findViewById<TextView>(R.id.price).text = args.getString("price")
        val ticketsPhrase = args.getString("ticketsPhrase")
        // A null next picks the "check back" message without a date; otherwise the date and time
        // are formatted from the same Calendar.
        val next = args.getSerializable("next") as Calendar?
        view.findViewById<TextView>(R.id.message_text).text = if (next == null) {
            getString(R.string.rush_tickets_check_back_unknown, ticketsPhrase)
        } else {
            getString(R.string.rush_tickets_check_back_time, CalendarUtils.getDateString(next, true), CalendarUtils.getTimeString(requireContext(), next), ticketsPhrase)
        }
        // The target is a wall-clock time; the chronometer counts down to it on the elapsed-time clock.
        val remaining = ((args.get("targetMillis") as Long?) ?: System.currentTimeMillis()) - System.currentTimeMillis()
        view.findViewById<Chronometer>(R.id.countdown_holder).apply {
            isCountDown = true
            // Example: a target 90 000 ms ahead sets base to the current elapsed time plus 90 000,
            // so the display starts at 1:30 and runs down. A target already past, or a missing one
            // (remaining then about 0), is clamped so base is never earlier than now.
            base = SystemClock.elapsedRealtime() + remaining.coerceAtLeast(0)
            start()
        }
    }
}
