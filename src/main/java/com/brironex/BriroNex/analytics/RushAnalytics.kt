/*
 * Reports the rush flow's action sheets to analytics. It observes the view model's actionSheet for
 * as long as the lifecycle owner is active. For each sheet it calls the matching SegmentManager
 * method with the loaded show.
 */
package com.brironex.BriroNex.analytics

import androidx.lifecycle.LifecycleOwner
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.viewmodel.RushViewModel

/**
 * segmentManager defaults to the shared SegmentManager instance; it can be replaced through the
 * constructor.
 */
class RushAnalytics(
        lifecycleOwner: LifecycleOwner,
        viewModel: RushViewModel,
        private val segmentManager: SegmentManager = SegmentManager.getInstance()
) {
    init {
        // Nothing is tracked before the production (with its show) has loaded.
        viewModel.actionSheet.observe(lifecycleOwner) { sheet ->
            viewModel.productionData.value?.data?.show?.let { show ->
                when (sheet) {
                    is RushViewModel.ActionSheet.ShareToUnlock -> segmentManager.screenViewRushUnlockModal(show)
                    is RushViewModel.ActionSheet.QuantitySelection -> {
                        // A quantity-selection sheet sends the showtime-selection event first,
                        // then the ticket-selection screen view.
                        segmentManager.trackSelectRushShowtime(show)
                        // The flag is false here and true for the waiting-room sheet, which uses
                        // the same screen view.
                        segmentManager.screenViewRushTicketSelectionModal(show, false)
                    }
                    is RushViewModel.ActionSheet.WaitingRoom -> segmentManager.screenViewRushTicketSelectionModal(show, true)
                    else -> {}
                }
            }
        }

    }
}
