/*
 * Shows the email address that newInstance stores under the "email" argument in the confirmation
 * email text.
 */
package com.brironex.BriroNex.fragment.lottery

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentLotteryConfirmationBinding

/** The entry is made: names the address the confirmation email goes to. */
class LotteryConfirmationFragment : Fragment(R.layout.fragment_lottery_confirmation) {
    companion object {
        fun newInstance(emailAddress: String) = LotteryConfirmationFragment().apply { arguments = bundleOf("email" to emailAddress) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, so it must come
        // from newInstance.
        FragmentLotteryConfirmationBinding.bind(view).lotteryConfirmationEmail.text = requireArguments().getString("email")
    }
}
