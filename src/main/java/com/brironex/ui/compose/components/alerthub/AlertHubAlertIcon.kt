/*
 * Maps each alert icon variant to a drawable resource and draws it as an undescribed 24dp image.
 * The view reads the drawable through the extension property, and that property's when has no else
 * branch, so a new variant needs its own branch here.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R

/**
 * Showscore is the only branch whose drawable does not use the ic_alert_hub_ prefix.
 */
val AlertHubAlertIcon.drawableRes: Int
    get() = when (this) {
        AlertHubAlertIcon.Bell -> R.drawable.ic_alert_hub_bell
        AlertHubAlertIcon.Invite -> R.drawable.ic_alert_hub_invite
        AlertHubAlertIcon.Transfer -> R.drawable.ic_alert_hub_transfer
        AlertHubAlertIcon.Relist -> R.drawable.ic_alert_hub_relist
        AlertHubAlertIcon.ShowUpdate -> R.drawable.ic_alert_hub_show_update
        AlertHubAlertIcon.ManualBlast -> R.drawable.ic_alert_hub_manual_blast
        AlertHubAlertIcon.Showscore -> R.drawable.ic_show_score
    }

@Composable
fun AlertHubAlertIconView(
    icon: AlertHubAlertIcon,
    modifier: Modifier = Modifier,
) {
    // A null contentDescription leaves the icon without a spoken label for accessibility services.
    Image(
        painter = painterResource(id = icon.drawableRes),
        contentDescription = null,
        modifier = modifier.size(24.dp),
    )
}
