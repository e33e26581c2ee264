/*
 * Stacks a decorative image, a centered title and body text, a primary action button with a
 * bookmark icon, and an underlined text link in one horizontally centered column. It holds no
 * state of its own. The only behaviour comes from the two click lambdas, which the button and the
 * link receive unchanged.
 */
package com.brironex.ui.compose.components.productDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.h5Md
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.bodyTertiaryRegularSmall
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingXs
import com.brironex.ui.compose.components.ActionButton
import com.brironex.ui.compose.components.ActionButtonTheme
import com.brironex.ui.compose.theme.withoutFontPadding

/**
 * Both callbacks default to empty lambdas, so a preview or caller that omits them gets controls
 * that do nothing when tapped.
 */
@Composable
fun ProductWatchlistSheetView(
    modifier: Modifier = Modifier,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
) {
    // The caller's modifier is placed first in the chain, so it wraps the full width and the
    // padding added here. The horizontal and top spacing come from spacingMd, and no bottom
    // padding is set.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = spacingMd)
                .padding(top = spacingMd),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.watchlist_sheet_image),
            contentDescription = null,
            modifier = Modifier.padding(bottom = spacingMd),
        )
        // Vertical gaps come from each child's bottom padding rather than from the arrangement:
        // spacingXs under the title and spacingLg under the body.
        Text(
            stringResource(R.string.product_watchlist_sheet_title),
            modifier = Modifier.padding(bottom = spacingXs),
            textAlign = TextAlign.Center,
            style = h5Md.withoutFontPadding(),
            color = MaterialTheme.colors.onBackground,
        )
        Text(
            stringResource(R.string.product_watchlist_sheet_body),
            modifier = Modifier.padding(bottom = spacingLg),
            textAlign = TextAlign.Center,
            style = bodyTertiaryRegularSmall.withoutFontPadding(),
            color = MaterialTheme.colors.secondary,
        )
        // The button invokes onPrimaryClick directly, with no extra handling around it.
        ActionButton(
            stringResource(R.string.product_watchlist_sheet_primary),
            theme = ActionButtonTheme.Primary,
            iconRes = R.drawable.ic_bookmark_white_unselected,
            onClick = onPrimaryClick,
        )
        // Because padding precedes clickable, the tappable area covers only the text. The
        // spacingLg and spacingMd margins around it do not respond to taps.
        Text(
            stringResource(R.string.product_watchlist_sheet_secondary),
            modifier =
                Modifier
                    .padding(top = spacingLg, bottom = spacingMd)
                    .clickable(onClick = onSecondaryClick),
            style = bodyPrimaryBoldSmall.withoutFontPadding(),
            textDecoration = TextDecoration.Underline,
            color = MaterialTheme.colors.onBackground,
        )
    }
}
