/*
 * Page where the ticket count is picked. The allowed range and the show label come from the
 * arguments. The chosen quantity, close and learn-more taps go to the activity-scoped
 * LotteryEntryViewModel.
 */
package com.brironex.BriroNex.fragment.lottery

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentAccessProgramQuantitySelectionBinding
import com.brironex.BriroNex.viewmodel.LotteryEntryViewModel

/** How many tickets to enter the lottery for. */
class LotteryQuantitySelectionFragment : Fragment(R.layout.fragment_access_program_quantity_selection) {
    private val viewModel: LotteryEntryViewModel by activityViewModels()

    companion object {
        /** dateTime is set only when the lottery has a single showtime. */
        fun newInstance(range: IntRange, productName: String?, dateTime: String?) = LotteryQuantitySelectionFragment().apply {
            // An IntRange is stored as its two ends and rebuilt in onViewCreated: 1..4 becomes
            // first 1 and last 4.
            arguments = bundleOf("first" to range.first, "last" to range.last, "productName" to productName, "dateTime" to dateTime)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val binding = FragmentAccessProgramQuantitySelectionBinding.bind(view)
        binding.closeButton.setOnClickListener { viewModel.onTapClose() }
        binding.headerView.setText(R.string.rush_lottery_ticket_selection_quantity_prompt)
        binding.learnMoreButton.setText(R.string.lottery_learn_more_link)
        binding.learnMoreButton.setOnClickListener { viewModel.onTapLearnMore() }
        // The layout's unlock confirmation part is not used in the lottery flow and stays hidden.
        binding.unlockConfirmationView.visibility = View.GONE
        val dateTime = args.getString("dateTime")
        // Without a date-time, only the product name is shown. With one, both go into the
        // date-and-time header string.
        binding.showNameAndDateView.text = if (dateTime == null) args.getString("productName")
            else getString(R.string.rush_lottery_date_and_time_header, args.getString("productName"), dateTime)
        binding.quantitySelectorView.setRange(args.getInt("first")..args.getInt("last")) { viewModel.onSelectQuantity(it) }
    }
}
