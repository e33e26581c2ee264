/*
 * Builds the display for the confirmation screen's invite section: one button display per ghost
 * patron, plus an optional transfer button. The ghost patron displays come from the order's
 * makeGhostPatronViewDisplays extension, which receives the resolved labels and the caller's tap
 * callbacks unchanged.
 */
package com.brironex.BriroNex.activity

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.canTransfer
import com.brironex.BriroNex.extensions.hasPendingTransfer
import com.brironex.BriroNex.extensions.makeGhostPatronViewDisplays
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.repositories.GrowthBookBoolean
import com.brironex.data.Order
import com.brironex.data.Ticket
import com.brironex.ui.compose.components.ButtonDisplay
import com.brironex.ui.compose.components.GhostPatronsViewDisplay

class OrderConfirmationInviteSectionConfigurator(
    private val stringResolver: StringResolver
) {
    fun getGhostPatronsDisplay(
        order: Order,
        onTapExistingCustomer: (patronId: Int) -> Unit,
        onTapAdd: (ticket: Ticket) -> Unit,
        onTapPendingInvite: (ticket: Int) -> Unit,
        onTransferClick: () -> Unit,
    ): GhostPatronsViewDisplay {
        val ghostPatronButtonViewDisplays = order.makeGhostPatronViewDisplays(
            purchasingCustomerLabel = stringResolver.getString(R.string.order_confirmation_ghost_patron_purchasing_customer_label),
            pendingLabel = stringResolver.getString(R.string.order_confirmation_ghost_patron_pending),
            onTapExistingCustomer = onTapExistingCustomer,
            onTapAdd = onTapAdd,
            onTapPendingInvite = onTapPendingInvite
        )
        // The transfer button appears only when the order can be transferred, has no pending
        // transfer, and the EnableInitiateTransfer flag is on. If any check fails,
        // transferActionDisplay is null and onTransferClick is never attached.
        val transferDisplay = if (order.canTransfer
            && !order.hasPendingTransfer
            && GrowthBookBoolean.EnableInitiateTransfer.isEnabled()
        ) {
            ButtonDisplay(
                title = stringResolver.getString(R.string.order_confirmation_ghost_patron_transfer_option_title),
                onTap = onTransferClick,
            )
        } else null
        val ghostPatronsViewDisplay = GhostPatronsViewDisplay(
            ghostPatronsDisplay = ghostPatronButtonViewDisplays,
            transferActionDisplay = transferDisplay,
        )
        return ghostPatronsViewDisplay
    }
}
