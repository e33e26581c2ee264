/*
 * Lists rush showtimes as tappable rows. newInstance puts the items into the arguments as an
 * ArrayList of the Serializable ShowtimeDisplayItem. onViewCreated casts that list back, adds one
 * TextView per item to the showtimes container, and sends each tap to the shared RushViewModel by
 * showtime id.
 */
package com.brironex.BriroNex.fragment.rush

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.brironex.BriroNex.R
import com.brironex.ui.utils.CalendarUtils
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

/** Lists the showtimes with rush tickets; tapping one goes on to the quantity. */
class RushShowtimeSelectionFragment : RushFragmentBase(R.layout.fragment_rush_showtime_selection) {
    /**
     * Serializable so a list of these can travel in the fragment arguments; id is what the view
     * model gets on a tap, and date only formats the row.
     */
    class ShowtimeDisplayItem(val id: Int, val date: Calendar) : Serializable

    companion object {
        fun newInstance(showtimes: List<ShowtimeDisplayItem>, productName: String, rushTicketsPhrase: String) =
            RushShowtimeSelectionFragment().apply {
                // Copied into an ArrayList because bundleOf stores it as a Serializable, and the
                // List interface is not one.
                arguments = bundleOf("showtimes" to ArrayList(showtimes), "productName" to productName, "ticketsPhrase" to rushTicketsPhrase)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        view.findViewById<View>(R.id.close_button).setOnClickListener { viewModel.onTapBack() }
        view.findViewById<TextView>(R.id.title_view).text = args.getString("productName")
        view.findViewById<TextView>(R.id.header_view).text = args.getString("ticketsPhrase")
        val list = view.findViewById<LinearLayout>(R.id.showtimes_list)
        // The cast cannot be checked because generics are erased; it relies on the list that
        // newInstance stored under the same key.
        @Suppress("UNCHECKED_CAST")
        (args.getSerializable("showtimes") as List<ShowtimeDisplayItem>).forEach { item ->
            list.addView(TextView(requireContext()).apply {
                text = CalendarUtils.getDateTimeString(requireContext(), item.date, Locale.getDefault(), true, true)
                setOnClickListener { viewModel.onSelectShowtime(item.id) }
            })
        }
    }
}
