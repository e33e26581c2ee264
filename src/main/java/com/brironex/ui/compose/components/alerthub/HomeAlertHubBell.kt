/*
 * Draws the alert hub bell as a tappable box: a 24 dp icon inside bellTouchPadding, plus an 8 dp
 * dot at its top end corner when either the unread or the encouragement flag is set. The dot fades
 * in and out only when it is the unread dot and pulseUnreadDot is set. An encouragement dot on its
 * own stays fully opaque. The unread state description goes into semantics for screen readers.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.alertHubUnreadDot

/** Padding around the bell glyph that widens its touch target. */
val bellTouchPadding = 12.dp

/** The bell with its unread (or encouragement) dot; the unread dot may pulse. */
@Composable
fun HomeAlertHubBell(
    display: HomeAlertHubBellDisplay,
    onTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the whole padded area takes taps. Children are placed
    // inside the padding, so the dot's TopEnd is the icon's corner.
    Box(
        modifier = modifier
            .clickable(onClick = onTap)
            .padding(bellTouchPadding)
            .testTag("HomeNavigationBar.AlertHub.Bell")
            .semantics { stateDescription = display.unreadStateDescription },
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_alert_hub_bell),
            contentDescription = stringResource(R.string.alert_hub_bell_content_description),
            tint = MaterialTheme.colors.alertHubPrimaryText,
            modifier = Modifier.size(24.dp),
        )
        if (display.showUnreadDot || display.showEncouragementDot) {
            // The transition exists only while a dot is shown. Alpha goes from 1 to 0.4 over 800
            // ms and back again, a 1.6 s cycle.
            val pulse by rememberInfiniteTransition(label = "bellDot").animateFloat(
                initialValue = 1f,
                targetValue = 0.4f,
                animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
                label = "bellDotAlpha",
            )
            // Alpha is applied before clip and background, so the fade covers the whole drawn dot.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .size(8.dp)
                    .alpha(if (display.showUnreadDot && display.pulseUnreadDot) pulse else 1f)
                    .clip(CircleShape)
                    .background(MaterialTheme.colors.alertHubUnreadDot),
            )
        }
    }
}
