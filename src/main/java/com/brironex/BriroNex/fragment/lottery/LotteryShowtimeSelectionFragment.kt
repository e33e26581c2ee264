/*
 * Page that lists the lottery's showtimes as checkboxes built at run time from its arguments. When
 * Next is tapped, it reports the ids of the checked boxes to the activity-scoped
 * LotteryEntryViewModel.
 */
package com.brironex.BriroNex.fragment.lottery

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentLotteryShowtimeSelectionBinding
import com.brironex.BriroNex.viewmodel.LotteryEntryViewModel
import com.brironex.ui.utils.CalendarUtils
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

/** The showtimes to enter the lottery for (several can be picked); Next goes on to contact details. */
class LotteryShowtimeSelectionFragment : Fragment(R.layout.fragment_lottery_showtime_selection) {
    private val viewModel: LotteryEntryViewModel by activityViewModels()

    /**
     * Serializable, with a Calendar date, so a list of these can go into the arguments Bundle.
     */
    class SelectableItem(val id: Int, val date: Calendar, val isSelected: Boolean) : Serializable

    companion object {
        fun newInstance(items: List<SelectableItem>, productName: String?, quantity: Int) = LotteryShowtimeSelectionFragment().apply {
            // Copied into an ArrayList because the List interface is not Serializable, and
            // bundleOf needs a type it can store.
            arguments = bundleOf("items" to ArrayList(items), "productName" to productName, "quantity" to quantity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val binding = FragmentLotteryShowtimeSelectionBinding.bind(view)
        binding.backButton.setOnClickListener { viewModel.onBackPressed() }
        val quantity = args.getInt("quantity")
        binding.showName.text = getString(R.string.rush_lottery_date_and_time_header, args.getString("productName"),
            resources.getQuantityString(R.plurals.lottery_tickets_quantity, quantity, quantity))
        @Suppress("UNCHECKED_CAST")
        val boxes = (args.getSerializable("items") as List<SelectableItem>).map { item ->
            CheckBox(requireContext()).apply {
                // The date is formatted in the default locale; the two booleans are passed on to
                // CalendarUtils unchanged.
                text = CalendarUtils.getDateTimeString(requireContext(), item.date, Locale.getDefault(), true, true)
                isChecked = item.isSelected
                // The showtime id rides on the tag, which the Next handler reads back as Int.
                tag = item.id
                binding.showtimesList.addView(this)
            }
        }
        // Ids are sent in list order; with nothing checked, an empty list is sent.
        binding.nextButton.setOnClickListener { viewModel.onSelectShowtimes(boxes.filter { it.isChecked }.map { it.tag as Int }) }
    }
}
