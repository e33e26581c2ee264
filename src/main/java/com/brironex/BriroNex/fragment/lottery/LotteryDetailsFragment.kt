/*
 * Summary page for a single-showtime lottery entry, built from the product name, date-time and
 * quantity in its arguments. Close, learn-more and next taps go to the shared, activity-scoped
 * LotteryEntryViewModel.
 */
package com.brironex.BriroNex.fragment.lottery

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentLotteryDetailsBinding
import com.brironex.BriroNex.viewmodel.LotteryEntryViewModel

/** The entry for a lottery with one showtime: show, date and quantity; Next goes on to contact details. */
class LotteryDetailsFragment : Fragment(R.layout.fragment_lottery_details) {
    private val viewModel: LotteryEntryViewModel by activityViewModels()

    companion object {
        fun newInstance(productName: String?, dateTime: String, quantity: Int) = LotteryDetailsFragment().apply {
            arguments = bundleOf("productName" to productName, "dateTime" to dateTime, "quantity" to quantity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val binding = FragmentLotteryDetailsBinding.bind(view)
        // getInt gives 0 when the argument is missing.
        val quantity = args.getInt("quantity")
        // The close button goes back through onBackPressed rather than closing the flow.
        binding.closeButton.setOnClickListener { viewModel.onBackPressed() }
        binding.learnMoreButton.setText(R.string.lottery_learn_more_link)
        binding.learnMoreButton.setOnClickListener { viewModel.onTapLearnMore() }
        binding.headerView.text = args.getString("productName")
        // The header string takes the date-time and a plural phrase. For quantity 2, the plural
        // form for 2 is chosen and formatted with 2.
        binding.showNameDateQuantityLabel.text = getString(R.string.rush_lottery_date_and_time_header, args.getString("dateTime"),
            resources.getQuantityString(R.plurals.lottery_tickets_quantity, quantity, quantity))
        binding.nextButton.setOnClickListener { viewModel.onTapNext() }
    }
}
