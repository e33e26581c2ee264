/*
 * Shows one of two bottom-sheet steps, chosen by step. The first asks whether the tickets were
 * purchased or transferred; the second explains claiming, with a Got it button and a support link.
 * The caller sets step and the tap callbacks before the sheet is shown. Every button except Got it
 * closes the sheet and then runs its callback, while Got it only closes it.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.ui.compose.components.ActionButton
import com.brironex.ui.compose.components.ActionButtonTheme
import com.brironex.ui.compose.components.ClaimYourTicketsSheet
import com.brironex.ui.compose.components.ClaimYourTicketsSheetDisplay
import com.brironex.ui.compose.components.ComposeBottomSheet

/** The "Find your tickets" sheet (bought or sent to me?) and its "Claim your tickets" follow-up. */
class FindYourTicketsBottomSheetFragment : RoundedBottomSheetDialogFragment() {
    enum class Step { FIND_YOUR_TICKETS, CLAIM_YOUR_TICKETS }

    /**
     * Step is a plain field read while composing, so set it before the sheet's content is first
     * drawn.
     */
    var step = Step.FIND_YOUR_TICKETS
    /**
     * All three callbacks default to doing nothing. dismissThen captures each callback's value
     * when the content composes, so a callback assigned afterwards is not the one the button runs.
     */
    var onTapPurchased: () -> Unit = {}
    var onTapTransferred: () -> Unit = {}
    var onTapSupportLink: () -> Unit = {}

    /** Each tap closes the sheet before its action runs. */
    private fun dismissThen(action: () -> Unit): () -> Unit = {
        dismiss()
        action()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // The sheet uses the default MaterialTheme rather than the app's own theme.
                MaterialTheme {
                    ComposeBottomSheet {
                        when (step) {
                            Step.FIND_YOUR_TICKETS -> {
                                Text(getString(R.string.find_your_tickets_sheet_title), style = MaterialTheme.typography.h6, fontWeight = FontWeight.Bold)
                                Spacer(Modifier.height(24.dp))
                                ActionButton(getString(R.string.find_your_tickets_purchased_button), Modifier.fillMaxWidth(), onClick = dismissThen(onTapPurchased))
                                Spacer(Modifier.height(12.dp))
                                // The transferred option uses the secondary style, and like the
                                // purchased button it closes the sheet before its callback runs.
                                ActionButton(
                                    getString(R.string.find_your_tickets_transferred_button),
                                    Modifier.fillMaxWidth(),
                                    theme = ActionButtonTheme.Secondary,
                                    onClick = dismissThen(onTapTransferred),
                                )
                            }
                            // In this step Got it only closes the sheet, while the support link
                            // closes it and then runs onTapSupportLink.
                            Step.CLAIM_YOUR_TICKETS -> ClaimYourTicketsSheet(
                                ClaimYourTicketsSheetDisplay(
                                    title = getString(R.string.claim_your_tickets_sheet_title),
                                    description = getString(R.string.claim_your_tickets_sheet_description),
                                    gotItButtonText = getString(R.string.claim_your_tickets_got_it_button),
                                    supportPromptText = getString(R.string.claim_your_tickets_support_prompt),
                                    supportLinkText = getString(R.string.claim_your_tickets_support_link),
                                    onTapGotIt = { dismiss() },
                                    onTapSupportLink = dismissThen(onTapSupportLink),
                                )
                            )
                        }
                    }
                }
            }
        }
}
