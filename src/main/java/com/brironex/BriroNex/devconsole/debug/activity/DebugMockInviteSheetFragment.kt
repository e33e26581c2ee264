/*
 * Shows a bottom sheet holding a fixed order-transfer invite, so the accept and decline sheet can
 * be tried without a real invite. onCreateView returns a ComposeView whose content builds a
 * hard-coded AcceptOrderTransferSheetDisplay and places AcceptOrderTransferSheetView inside a
 * dark-themed ComposeBottomSheet. Each button dismisses the sheet and then shows a message dialog.
 * Accept describes the call it would make, and decline shows the confirmation text formatted with
 * the sender name. No network or stored state is touched.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.AcceptOrderTransferSheetDisplay
import com.brironex.BriroNex.fragment.AcceptOrderTransferSheetView
import com.brironex.BriroNex.fragment.RoundedBottomSheetDialogFragment
import com.brironex.ui.compose.components.ComposeBottomSheet
import com.brironex.ui.compose.theme.KondoTheme
import com.brironex.ui.utils.DialogUtils

class DebugMockInviteSheetFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Supplies the style resource the dialog is built with, in place of the default bottom-sheet
     * theme.
     */
    override fun getTheme(): Int {
        return R.style.AppUpcomingOrderTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())

        // Lets a tap outside the sheet or the back button close it, as well as the two buttons.
        setCancelable(true)

        composeView.setContent {
            // Built inside setContent, so it is rebuilt on every recomposition; its senderName
            // also feeds the decline message.
            val mockDisplay = AcceptOrderTransferSheetDisplay(
                imageUrl = "https://images.example/assets/square.jpg",
                title = "Test User sent you 2 tickets to Hamilton",
                acceptOptionTitle = "Accept",
                declineOptionTitle = "Decline",
                senderName = "Test User"
            )

            // darkTheme = true forces dark colours for this sheet.
            KondoTheme(darkTheme = true) {
                ComposeBottomSheet(
                    contentTopPadding = 0.dp,
                    bottomPadding = 0.dp,
                    horizontalPadding = 16.dp,
                    showHandle = false,
                ) {
                    // isAcceptButtonLoading is fixed at false, so the accept button never shows a
                    // loading state here.
                    AcceptOrderTransferSheetView(
                        display = mockDisplay,
                        isAcceptButtonLoading = false,
                        bottomPadding = 16.dp,
                        onAcceptOrderTransferMetricsUiComponentReported = {
                            dismiss()
                            DialogUtils.showMessage(
                                requireContext(),
                                "Debug",
                                "Would call: patchInvite(orderId: \"12345\", inviteId: \"67890\", status: .accepted)"
                            )
                        },
                        onDeclineOrderTransferMetricsUiComponentReported = {
                            dismiss()
                            DialogUtils.showMessage(
                                requireContext(),
                                getString(R.string.accept_invite_decline_confirmation_title),
                                getString(
                                    R.string.accept_invite_decline_confirmation_message,
                                    mockDisplay.senderName
                                )
                            )
                        }
                    )

                    // Adds 16dp below the sheet content, because the bottom sheet itself was given
                    // zero bottom padding.
                    Spacer(
                        modifier = Modifier
                            .height(16.dp)
                    )
                }
            }
        }

        return composeView
    }
}
