/*
 * Draws a full-width top bar 56 dp tall, with a back button pinned to the start edge and a title.
 * Tapping the button calls onBack directly, with no state held here.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.h6Sm
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.withoutFontPadding

@Composable
public fun AlertHubHeader(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 4 dp horizontal padding insets the button from the screen edge. Both children set their
    // own align, so the TopStart default never applies to them.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The button is vertically centered at the start edge, and its test tag lets UI tests find
        // and tap it.
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .testTag("AlertHubView.Back"),
        ) {
            Icon(
                painter = painterResource(R.drawable.chevron_left),
                contentDescription = "Back",
            )
        }
        // The title is aligned to the center of the Box instead of being laid out after the
        // button. It therefore sits at the bar's true midpoint whatever the button's width, and
        // its style is h6Sm passed through withoutFontPadding.
        Text(
            text = stringResource(R.string.alert_hub_title),
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colors.alertHubPrimaryText,
            style = h6Sm.withoutFontPadding(),
        )
    }
}
