/*
 * Renders a centered placeholder made of a tinted icon, a bold title and a smaller body line. They
 * are stacked in a column with 16 dp gaps, inside a box that fills all the space it is given. The
 * box carries a fixed test tag so that UI tests can find the whole placeholder.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.BriroNex.R
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.alertHubHelperText
import com.brironex.ui.compose.theme.alertHubPrimaryText

/**
 * Caller modifiers are applied before fillMaxSize, the test tag and the merged semantics, so any
 * padding passed in shrinks the area that the content is centered within.
 */
@Composable
public fun AlertHubEmptyState(modifier: Modifier = Modifier) {
    Box(
        // Merge the children so accessibility services read the empty state as one element.
        modifier = modifier.fillMaxSize().testTag("alertHub.emptyState").semantics(mergeDescendants = true) {},
        contentAlignment = Alignment.Center,
    ) {
        // The column is centered both ways by the Box, and each child is centered horizontally
        // within it; spacedBy adds 16 dp only between neighbouring children, not at the top or
        // bottom edges.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the icon as decorative, so the merged semantics
            // describe the state through the two texts alone. The tint reuses the body text's
            // helper color, so the icon and the body follow the theme together.
            Image(
                painter = painterResource(R.drawable.ic_alert_hub_bell_slash),
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.alertHubHelperText),
            )
            // Title: bold 14 sp in the primary text color; centered alignment matters once the
            // string wraps onto several lines.
            Text(
                text = stringResource(R.string.alert_hub_empty_title),
                color = MaterialTheme.colors.alertHubPrimaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = aktivGrotesk,
                textAlign = TextAlign.Center,
            )
            // Body: regular 12 sp in the helper color, one step below the title in both size and
            // emphasis.
            Text(
                text = stringResource(R.string.alert_hub_empty_body),
                color = MaterialTheme.colors.alertHubHelperText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = aktivGrotesk,
                textAlign = TextAlign.Center,
            )
        }
    }
}
