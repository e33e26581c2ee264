/*
 * Shows a full-screen logged-out placeholder: a megaphone image, a centered message and an
 * outlined log-in button stacked with 16dp gaps. The composable holds no state. Its only behavior
 * is passing button taps to the caller's onLogInClick. Test tags on the container and the button
 * let UI tests find both.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.brironex.ui.compose.theme.alertHubPrimaryText

/**
 * The image is drawn into this 77x66 dp box through size(width, height), so it is not square.
 */
private val MegaphoneWidth = 77.dp
private val MegaphoneHeight = 66.dp

/**
 * The button has a fixed 160x44 dp size instead of wrapping its label.
 */
private val LogInButtonWidth = 160.dp
private val LogInButtonHeight = 44.dp
/**
 * This radius is larger than half the 44dp height, so Compose scales the corners down and both
 * ends draw as full semicircles, giving a pill shape.
 */
private val LogInButtonCornerRadius = 24.dp
/**
 * Zero padding replaces the button's default content padding, so the label is centered only by the
 * button's own layout inside the fixed size.
 */
private val LogInButtonContentPadding = PaddingValues(0.dp)

@Composable
fun AlertHubLoggedOutState(
    onLogInClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes before fillMaxSize, and the empty semantics block with
    // mergeDescendants merges child semantics into this container's accessibility node.
    Box(
        modifier = modifier
            .fillMaxSize()
            .semantics(mergeDescendants = true) {}
            .testTag("alertHub.loggedOutState"),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the image as decorative, so screen readers skip it.
            Image(
                painter = painterResource(R.drawable.ic_alert_hub_megaphone),
                contentDescription = null,
                modifier = Modifier.size(MegaphoneWidth, MegaphoneHeight),
            )
            // The same theme color is used for this text, the button border and the button label,
            // so all three change together.
            Text(
                text = stringResource(R.string.alert_hub_logged_out_body),
                color = MaterialTheme.colors.alertHubPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = aktivGrotesk,
                textAlign = TextAlign.Center,
            )
            OutlinedButton(
                onClick = onLogInClick,
                modifier = Modifier
                    .width(LogInButtonWidth)
                    .height(LogInButtonHeight)
                    .testTag("alertHub.logInButton"),
                border = BorderStroke(1.dp, MaterialTheme.colors.alertHubPrimaryText),
                shape = RoundedCornerShape(LogInButtonCornerRadius),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = MaterialTheme.colors.alertHubPrimaryText,
                ),
                contentPadding = LogInButtonContentPadding,
            ) {
                Text(
                    text = stringResource(R.string.alert_hub_log_in_cta),
                    color = MaterialTheme.colors.alertHubPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = aktivGrotesk,
                )
            }
        }
    }
}
