/*
 * Contact-details page of the lottery flow. It shares the activity-scoped LotteryEntryViewModel
 * with the other lottery pages and passes back, terms and submit taps to it.
 */
package com.brironex.BriroNex.fragment.lottery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentLotteryContactDetailsBinding
import com.brironex.BriroNex.viewmodel.LotteryEntryViewModel
import com.brironex.ui.view.ContactDetailsView

/** Name, phone and email for the entry; submitting enters the lottery. */
class LotteryContactDetailsFragment : Fragment(R.layout.fragment_lottery_contact_details) {
    private val viewModel: LotteryEntryViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentLotteryContactDetailsBinding.bind(view)
        binding.backButton.setOnClickListener { viewModel.onBackPressed() }
        // Empty when production data has not loaded or has no lottery settings, since every step
        // here is a safe call.
        binding.instructions.text = viewModel.productionData.value?.data?.show?.lotterySettings?.instructionsText
        binding.contactView.fields = ContactDetailsView.Fields(viewModel.name, viewModel.phoneNumber, viewModel.phoneCountryCode, viewModel.email)
        binding.termsAndConditions.setOnClickListener { viewModel.onTapViewTerms() }
        binding.actionButton.setOnClickListener {
            // Validation errors are forced visible before the submission is handed to the view
            // model.
            binding.contactView.forceShowValidationErrors()
            viewModel.onSubmitContactDetails()
        }
    }
}
