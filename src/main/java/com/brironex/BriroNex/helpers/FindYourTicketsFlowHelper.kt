/*
 * Shows the "Find your tickets" bottom sheet and, from its transferred option, chains to the
 * "Claim your tickets" sheet. The caller's callbacks are passed through: a purchased tap opens the
 * find-order view, and the second sheet's support link opens support. Both sheets use the same
 * FragmentManager under different tags.
 */
package com.brironex.BriroNex.helpers

import androidx.fragment.app.FragmentManager
import com.brironex.BriroNex.fragment.FindYourTicketsBottomSheetFragment

/**
 * Provides access to the "Find your tickets" flow.
 */
object FindYourTicketsFlowHelper {
    @JvmStatic
    fun show(fragmentManager: FragmentManager, onOpenFindOrderWebView: () -> Unit, onOpenSupportWebView: () -> Unit) {
        // The tag check stops a second sheet from stacking while one is shown;
        // showClaimYourTicketsSheet has no such check.
        if (fragmentManager.findFragmentByTag("find_your_tickets_sheet") != null) return
        fragmentManager.let { fm ->
            val sheet = FindYourTicketsBottomSheetFragment().apply {
                step = FindYourTicketsBottomSheetFragment.Step.FIND_YOUR_TICKETS
                onTapPurchased = onOpenFindOrderWebView
                onTapTransferred = {
                    showClaimYourTicketsSheet(fm, onOpenSupportWebView)
                }
            }
            sheet.show(fm, "find_your_tickets_sheet")
        }
    }

    fun showClaimYourTicketsSheet(fragmentManager: FragmentManager, onOpenSupportWebView: () -> Unit) {
        fragmentManager.let { fm ->
            val sheet = FindYourTicketsBottomSheetFragment().apply {
                step = FindYourTicketsBottomSheetFragment.Step.CLAIM_YOUR_TICKETS
                onTapSupportLink = onOpenSupportWebView
            }
            sheet.show(fm, "claim_your_tickets_sheet")
        }
    }
}
