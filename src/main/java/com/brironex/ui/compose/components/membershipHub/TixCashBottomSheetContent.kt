/*
 * Builds the rewards cash sheet's body: a heading, an available-balance section, an optional
 * pending-balance section and a footer. Each section goes through BalanceSection, which stacks a
 * bold title over whichever of its message and expiry lines are non-null. The content emits its
 * texts with no wrapping layout, so the caller's container decides how they are arranged.
 */
package com.brironex.ui.compose.components.membershipHub

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.designtokens.compose.h5Sm
import com.brironex.designtokens.compose.spacingXs
import com.brironex.ui.compose.theme.secondaryText

/** The rewards cash sheet: the available and pending balances with what each means, and when the balance expires. */
@Composable
fun TixCashBottomSheetContent(availableBalance: String?, expirationDate: String?, pendingBalance: String?) {
    Text(stringResource(R.string.membership_tixcash), color = MaterialTheme.colors.primary, style = h5Sm)
    // With no available balance, the "no balance" title is shown alone, and expirationDate is
    // ignored even when it is set.
    if (availableBalance != null) {
        BalanceSection(
            stringResource(R.string.membership_available_balance, availableBalance),
            stringResource(R.string.membership_available_balance_message),
            expirationDate?.let { stringResource(R.string.perks_expiration_date, it) }
        )
    } else {
        BalanceSection(stringResource(R.string.membership_no_available_balance), null, null)
    }
    // The pending section appears only when a pending balance is given, and it never has an expiry
    // line.
    pendingBalance?.let {
        BalanceSection(stringResource(R.string.membership_pending_balance, it), stringResource(R.string.membership_pending_balance_message), null)
    }
    Text(stringResource(R.string.membership_tix_cash_footer), color = MaterialTheme.colors.secondaryText, style = bodySecondaryRegularSmall)
}

/**
 * Title first, then the secondary lines in a fixed order: message, then expiry.
 */
@Composable
private fun BalanceSection(title: String, message: String?, expiration: String?) {
    Column(verticalArrangement = Arrangement.spacedBy(spacingXs)) {
        Text(title, color = MaterialTheme.colors.primary, style = bodyPrimaryBoldSmall)
        // listOfNotNull drops missing lines, so passing null for both leaves a section with just
        // its title, as in the no-balance case.
        listOfNotNull(message, expiration).forEach {
            Text(it, color = MaterialTheme.colors.secondaryText, style = bodySecondaryRegularSmall)
        }
    }
}
