/*
 * Draws each rewards tier from the display as a RewardsTierView, in list order, inside KondoTheme.
 * The rows are left-aligned and spaced by spacingMd, and an empty list gives an empty column.
 */
package com.brironex.ui.compose.components.membershipHub

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

import com.brironex.designtokens.compose.spacingMd
import com.brironex.ui.compose.theme.KondoTheme

@Composable
fun MembershipHubRewardsTiersView(display: MembershipHubRewardsTiersViewDisplay) {
    KondoTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(spacingMd),
            horizontalAlignment = Alignment.Start)
        {
            display.rewardsTiersList.forEach { RewardsTierView(it) }
        }
    }
}
