/*
 * Shows the rush quantity choice and sends the answers on to the activity's RushViewModel.
 * newInstance stores the range bounds, product name, showtime and header flags as arguments, and
 * onViewCreated rebuilds the range and binds the layout through its generated view binding.
 * Learn-more, back and the chosen quantity are each forwarded to the view model.
 */
package com.brironex.BriroNex.fragment.rush

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentAccessProgramQuantitySelectionBinding

/** Rush ticket quantity for the chosen showtime; choosing a quantity holds the tickets. */
class RushQuantitySelectionFragment : RushFragmentBase(R.layout.fragment_access_program_quantity_selection) {
    companion object {
        fun newInstance(
            range: IntRange,
            productName: String,
            showtime: String,
            displayHeader: Boolean,
            displaySubheader: Boolean,
            price: String,
            rushPhrase: String,
            rushTicketsPhrase: String,
            canGoBack: Boolean,
        ) = RushQuantitySelectionFragment().apply {
            // The IntRange is split into two ints and rebuilt in onViewCreated, so a range of 1..4
            // is stored as first 1 and last 4.
            arguments = bundleOf(
                "first" to range.first, "last" to range.last, "productName" to productName, "showtime" to showtime,
                "header" to displayHeader, "subheader" to displaySubheader,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val binding = FragmentAccessProgramQuantitySelectionBinding.bind(view)
        // The header flag does not hide this view; it only switches its text between the unlocked
        // message and the quantity prompt.
        binding.headerView.text = if (args.getBoolean("header")) getString(R.string.rush_unlocked_header) else getString(R.string.rush_lottery_ticket_selection_quantity_prompt)
        binding.unlockConfirmationView.visibility = if (args.getBoolean("subheader")) View.VISIBLE else View.GONE
        binding.showNameAndDateView.text = getString(R.string.rush_lottery_date_and_time_header, args.getString("productName"), args.getString("showtime"))
        binding.learnMoreButton.setText(R.string.rush_learn_more_link)
        binding.learnMoreButton.setOnClickListener { viewModel.onTapLearnMore() }
        // Back returns to the showtime list when there is one; the view model decides.
        binding.closeButton.setOnClickListener { viewModel.onTapBack() }
        // The selector's callback passes the chosen number straight to onSelectQuantity.
        binding.quantitySelectorView.setRange(args.getInt("first")..args.getInt("last")) { viewModel.onSelectQuantity(it) }
    }
}
