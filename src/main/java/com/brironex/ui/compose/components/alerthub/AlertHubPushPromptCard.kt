/*
 * Draws a rounded card that prompts the user to turn on push notifications, showing a text column
 * and a switch that mirror a checked value held by the caller. The outer composable layers a faint
 * white fill, a theme-coloured diagonal gradient, a soft radial glow near the top-left corner and
 * a highlighted border, then pads the content. The whole card is one toggleable element that
 * reports the flipped value through onCheckedChange. The inner row only displays state, so the
 * caller must pass the new value back in as checked for the switch to move.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.alertHubPushPromptGradientEnd
import com.brironex.ui.compose.theme.alertHubPushPromptGradientStart

/**
 * CornerRadius shapes both the clip and the border, so the border traces the same outline that the
 * content is cut to.
 */
private val CornerRadius = 16.dp
private val PaddingTop = 13.dp
private val PaddingBottom = 14.dp
private val PaddingHorizontal = 16.dp
private val SwitchWidth = 32.dp
private val SwitchHeight = 28.dp
private val GlowRadius = 80.dp
private val ContentSpacing = 16.dp
private val TextRowSpacing = 2.dp

// Thin white highlight band across the card border.
private val BorderGradientBrush = Brush.linearGradient(
    0.24f to Color.White.copy(alpha = 0.0f),
    0.4f to Color.White.copy(alpha = 0.5f),
    0.55f to Color.White.copy(alpha = 0.0f),
)

/**
 * Holds no state of its own. On a tap, toggleable calls onCheckedChange with the negation of
 * checked, so a card showing true reports false.
 */
@Composable
fun AlertHubPushPromptCard(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The glow is drawn in pixels inside drawBehind, so the dp radius is converted here. At
    // density 2.0 the 80.dp radius becomes 160 px.
    val glowRadiusPx = with(LocalDensity.current) { GlowRadius.toPx() }
    val gradientStart = MaterialTheme.colors.alertHubPushPromptGradientStart
    val gradientEnd = MaterialTheme.colors.alertHubPushPromptGradientEnd
    // Keyed on both theme colours, so the brush is rebuilt only when either colour changes. Alpha
    // fades from 0.8 at the start to 0.35 at the far end.
    val gradientBrush = remember(gradientStart, gradientEnd) {
        Brush.linearGradient(
            0.0f to gradientStart.copy(alpha = 0.8f),
            0.5f to gradientEnd.copy(alpha = 0.6f),
            1.0f to gradientEnd.copy(alpha = 0.35f),
        )
    }
    // Modifier order matters here. The clip comes before toggleable and the fills, so the press
    // indication, backgrounds and glow are all cut to the rounded shape. Padding comes last, so it
    // insets only the row and not the decorations.
    Box(
        modifier = modifier
            .testTag("alertHub.pushNotificationPrompt")
            .clip(RoundedCornerShape(CornerRadius))
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .background(color = Color.White.copy(alpha = 0.05f))
            .background(gradientBrush)
            .drawBehind {
                // The glow centre sits at 8% of the width and 14% of the height. On a 300×100 px
                // card that puts it at (24, 14) px.
                val center = Offset(size.width * 0.08f, size.height * 0.14f)
                // The gradient radius equals the circle radius, so the glow fades from 10% white
                // to fully transparent exactly at the circle's edge.
                val glowBrush = Brush.radialGradient(
                    0.0f to Color.White.copy(alpha = 0.10f),
                    1.0f to Color.Transparent,
                    center = center,
                    radius = glowRadiusPx,
                )
                // The circle reaches past the card's top and left edges, and the earlier clip
                // trims it to the card.
                drawCircle(brush = glowBrush, radius = glowRadiusPx, center = center)
            }
            .border(width = 1.dp, brush = BorderGradientBrush, shape = RoundedCornerShape(CornerRadius))
            .padding(
                PaddingValues(
                    start = PaddingHorizontal,
                    top = PaddingTop,
                    end = PaddingHorizontal,
                    bottom = PaddingBottom,
                )
            )
    ) {
        // Only the state is passed down, because input is handled by the card's toggleable
        // modifier.
        PushPromptRow(checked = checked)
    }
}

@Composable
private fun PushPromptRow(checked: Boolean) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text whatever width remains after the spacer and the fixed-size
        // switch, so long strings wrap instead of pushing the switch out of view.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(TextRowSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.alert_hub_push_prompt_title),
                color = MaterialTheme.colors.alertHubPrimaryText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = aktivGrotesk,
                letterSpacing = 0.12.sp,
            )
            Text(
                text = stringResource(R.string.alert_hub_push_prompt_body),
                color = MaterialTheme.colors.alertHubPrimaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = aktivGrotesk,
                letterSpacing = (-0.14).sp,
                lineHeight = 17.5.sp,
            )
        }
        Spacer(Modifier.width(ContentSpacing))
        // With minimum touch-target enforcement turned off, the switch is not padded out to the
        // larger interactive size and keeps the 32×28 dp size set below.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            // Display-only switch; toggling is handled by the whole card.
            Switch(
                checked = checked,
                onCheckedChange = null,
                modifier = Modifier.size(SwitchWidth, SwitchHeight),
                enabled = true,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = ComposeTokens.coreRed50,
                    checkedTrackColor = ComposeTokens.coreRed50,
                ),
            )
        }
    }
}
