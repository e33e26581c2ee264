/*
 * Page that offers the entry for sharing. Its close button and its three share buttons all report
 * to the activity-scoped LotteryEntryViewModel, and each share button sends its own SocialPlatform
 * value.
 */
package com.brironex.BriroNex.fragment.lottery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentLotteryShareEntryBinding
import com.brironex.BriroNex.viewmodel.LotteryEntryViewModel
import com.brironex.data.social.SocialPlatform

/** Share the entry on a social platform; closing ends the flow. */
class LotteryShareEntryFragment : Fragment(R.layout.fragment_lottery_share_entry) {
    private val viewModel: LotteryEntryViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentLotteryShareEntryBinding.bind(view)
        // Close uses onTapClose, not onBackPressed as the back buttons of the other lottery pages
        // do.
        binding.closeButton.setOnClickListener { viewModel.onTapClose() }
        binding.headerView.setText(R.string.lottery_share_title)
        // The share buttons live in the included social-share view. Each passes a fixed platform
        // and does nothing else here.
        binding.viewSocialShare.shareFacebookButton.setOnClickListener { viewModel.onSelectSharePlatform(SocialPlatform.FACEBOOK) }
        binding.viewSocialShare.shareTwitterButton.setOnClickListener { viewModel.onSelectSharePlatform(SocialPlatform.TWITTER) }
        binding.viewSocialShare.shareInstagramButton.setOnClickListener { viewModel.onSelectSharePlatform(SocialPlatform.INSTAGRAM) }
    }
}
