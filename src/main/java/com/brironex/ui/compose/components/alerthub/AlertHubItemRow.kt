/*
 * Renders one alert hub feed row, branching on the two subtypes of AlertHubRowDisplay.
 * PlatformAlertRow shows a cropped poster and may carry a category badge; IterableMessageRow shows
 * an icon. A tap reports the row's uniqueKey, which also forms the test tag. The footer joins
 * reason text, timestamp and a pinned suffix, and a dot marks unread rows.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.ui.compose.components.WebImage
import com.brironex.BriroNex.R
import com.brironex.BriroNex.helpers.ForYouReason
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.alertHubHelperText
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.alertHubUnreadDot

/** One feed row: image or icon, body, optional badge, and a footer with reason and time. */
@Composable
fun AlertHubItemRow(
    display: AlertHubRowDisplay,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick(display.uniqueKey) }
            .testTag("alertHub.row.${display.uniqueKey}")
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A fixed 52 dp slot, so body text starts at the same place whether the row shows a poster
        // or an icon.
        Box(Modifier.size(52.dp), contentAlignment = Alignment.Center) {
            when (display) {
                is AlertHubRowDisplay.PlatformAlertRow -> WebImage(
                    imageUrl = display.imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(52.dp).clip(RoundedCornerShape(4.dp)),
                )
                is AlertHubRowDisplay.IterableMessageRow -> AlertHubAlertIconView(display.fallbackIcon)
            }
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Only PlatformAlertRow has a badge; the as? cast gives null for the other subtype, so
            // its rows show none.
            val badge = (display as? AlertHubRowDisplay.PlatformAlertRow)?.badge
            // The badge receives the expired flag through the private extension below.
            if (badge != null) AlertHubCategoryBadge(badge, display.isExpired)
            Text(
                text = display.body,
                color = MaterialTheme.colors.alertHubPrimaryText,
                fontSize = 14.sp,
                fontFamily = aktivGrotesk,
            )
            // A null reason turns into an empty string, which the filter then drops. pinnedSuffix
            // isn't passed, so it takes whatever FooterSegments gives by default.
            val footer = FooterSegments(reasonPrefix = display.reason?.let { reasonText(it) }.orEmpty())
            // Example: reason text R, timestamp T and an empty suffix give "R  •  T". With no
            // reason only T remains, with no separator at all.
            Text(
                text = listOf(footer.reasonPrefix, display.timestampText, footer.pinnedSuffix)
                    .filter { it.isNotEmpty() }
                    .joinToString("  •  "),
                color = MaterialTheme.colors.alertHubHelperText,
                fontSize = 12.sp,
                fontFamily = aktivGrotesk,
            )
        }
        // The dot follows the weighted column, so it sits at the row's end after the 12 dp
        // spacing.
        if (display.isUnread) {
            Box(
                Modifier
                    .padding(top = 6.dp)
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colors.alertHubUnreadDot),
            )
        }
    }
}

/**
 * Each subtype declares isExpired on its own, so this reads it per subtype. The when needs no
 * else, so adding a subtype breaks compilation until it is handled here.
 */
private val AlertHubRowDisplay.isExpired: Boolean
    get() = when (this) {
        is AlertHubRowDisplay.PlatformAlertRow -> isExpired
        is AlertHubRowDisplay.IterableMessageRow -> isExpired
    }

/**
 * Composable because stringResource reads the current resources. A SavedCollection with a name
 * shows that name; without one, it falls back to a generic string.
 */
@Composable
private fun reasonText(reason: ForYouReason): String = when (reason) {
    ForYouReason.Watchlisted -> stringResource(R.string.alert_hub_reason_watchlisted)
    ForYouReason.RecentlyViewed -> stringResource(R.string.alert_hub_reason_recently_viewed)
    ForYouReason.MultipleSavedCollections -> stringResource(R.string.alert_hub_reason_saved_collection_multiple)
    is ForYouReason.SavedCollection -> reason.collectionName ?: stringResource(R.string.alert_hub_reason_saved_collection)
}
