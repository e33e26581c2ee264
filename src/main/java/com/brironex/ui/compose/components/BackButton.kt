/*
 * Draws a 36dp circular button on a light core background holding a 16dp icon, either a close
 * cross or a left arrow, and forwards taps through SmallIconButton. Both icons take the given
 * color when one is passed, otherwise the theme's iconTint.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.ui.compose.theme.iconTint

@Composable
fun BackButton(
    modifier: Modifier = Modifier,
    color: Color? = null,
    isClose: Boolean = false,
    onClick: () -> Unit,
) {
    // Clipping to CircleShape before the background makes the fill a circle rather than a square.
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(ComposeTokens.coreBasic10),
        contentAlignment = Alignment.Center,
    ) {
        // Click handling sits on SmallIconButton rather than on the Box, so onClick is passed
        // straight through.
        SmallIconButton(onClick = onClick) {
            // isClose picks both the drawable and its accessibility string, keeping the announced
            // label paired with the icon shown.
            if (isClose) {
                Icon(
                    painter = painterResource(R.drawable.ic_close_blueberry),
                    contentDescription = stringResource(id = R.string.cross_app_close),
                    modifier = Modifier.size(16.dp),
                    tint = color ?: MaterialTheme.colors.iconTint
                )
            } else {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_left_blueberry),
                    contentDescription = stringResource(id = R.string.cross_app_go_back),
                    modifier = Modifier.size(16.dp),
                    tint = color ?: MaterialTheme.colors.iconTint
                )
            }
        }
    }
}
