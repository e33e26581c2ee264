/*
 * Records lottery winner-claim analytics by observing the claim view model for as long as the
 * lifecycle owner allows. UI events become a decline button click or a screen-close record. Each
 * successful load of winner details records a viewed step of the entry flow.
 */
package com.brironex.BriroNex.analytics

import androidx.lifecycle.LifecycleOwner
import com.brironex.BriroNex.constants.analytics.LotteryButton
import com.brironex.BriroNex.constants.analytics.LotteryStep
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.LotteryClaimViewModel

class LotteryClaimAnalytics(
        lifecycleOwner: LifecycleOwner,
        viewModel: LotteryClaimViewModel,
        private val segmentManager: SegmentManager = SegmentManager.getInstance()
) {
    init {
        viewModel.event.observe(lifecycleOwner) { event ->
            when (event) {
                is LotteryClaimViewModel.Event.OnShowLotteryDeclineConfirm -> {
                    segmentManager.trackButtonClicked(LotteryStep.WinnerClaim, LotteryButton.Decline)
                }
                is LotteryClaimViewModel.Event.OnFinished -> {
                    // The show comes from the winner details held at the moment of closing, and it
                    // is passed as null when no details are loaded or they carry no data.
                    segmentManager.trackScreenClose(
                            LotteryStep.WinnerClaim,
                            event.closeMethod,
                            viewModel.lotteryWinnerDetails.value?.data?.production?.show
                    )
                }
            }
        }

        viewModel.lotteryWinnerDetails.observe(lifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    // This runs on every Success emission, so a repeated successful load records
                    // the step again.
                    segmentManager.trackLotteryEntryFlowStepViewed(it.safeData.production.show, LotteryStep.WinnerClaim)
                }
                else -> Unit
            }
        }
    }
}
