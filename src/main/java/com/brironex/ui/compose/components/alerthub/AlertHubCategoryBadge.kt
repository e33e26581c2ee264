/*
 * Renders an alert's category badge in a single row. The badge type selects either a plain
 * coloured label or a rounded pill filled with a gradient, and the expired flag adds a muted
 * suffix after it. The text styles, pill shape and padding are top-level values that every badge
 * shares. The gradient brush is remembered against the two theme colours, so recomposition reuses
 * it until either colour changes.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R
import com.brironex.ui.compose.theme.aktivGrotesk
import com.brironex.ui.compose.theme.withoutFontPadding
import com.brironex.ui.compose.theme.alertHubBadgeText
import com.brironex.ui.compose.theme.alertHubPrimaryText
import com.brironex.ui.compose.theme.alertHubHelperText
import com.brironex.ui.compose.theme.alertHubGradientStart
import com.brironex.ui.compose.theme.alertHubGradientEnd

/**
 * These styles are built once at file load, and withoutFontPadding is applied to each one before
 * it is stored.
 */
val RawBadgeTextStyle = TextStyle(
    fontFamily = aktivGrotesk,
    fontWeight = FontWeight.Medium,
    fontSize = 14.sp,
).withoutFontPadding()

val ExpiredTextStyle = TextStyle(
    fontFamily = aktivGrotesk,
    fontWeight = FontWeight.Normal,
    fontSize = 12.sp,
).withoutFontPadding()

val GradientPillTextStyle = TextStyle(
    fontFamily = aktivGrotesk,
    fontWeight = FontWeight.Medium,
    fontSize = 12.sp,
).withoutFontPadding()

val GradientPillShape = RoundedCornerShape(4.dp)

/**
 * The bottom padding is one dp larger than the top, so the pill text sits slightly above the
 * geometric centre.
 */
val GradientPillPadding = PaddingValues(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 3.dp)

@Composable
fun AlertHubCategoryBadge(
    type: AlertHubBadgeType,
    expired: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (type) {
            // PriceDrop and Promotion share the badge text colour, while CastUpdate uses the
            // primary text colour. All three use the same 14sp medium style.
            AlertHubBadgeType.PriceDrop ->
                RawLabel(
                    stringResource(R.string.alert_hub_badge_price_drop),
                    MaterialTheme.colors.alertHubBadgeText,
                )

            AlertHubBadgeType.Promotion ->
                RawLabel(
                    stringResource(R.string.alert_hub_badge_promotion),
                    MaterialTheme.colors.alertHubBadgeText,
                )

            AlertHubBadgeType.CastUpdate ->
                RawLabel(
                    stringResource(R.string.alert_hub_badge_cast_update),
                    MaterialTheme.colors.alertHubPrimaryText,
                )

            // The gradient pill types use a smaller 12sp style and always take the primary text
            // colour.
            AlertHubBadgeType.ClosingSoon ->
                GradientPill(stringResource(R.string.alert_hub_badge_closing_soon))

            AlertHubBadgeType.AccessProgram ->
                GradientPill(stringResource(R.string.alert_hub_badge_access_program))
        }
        // The separator, including its surrounding spaces and bullet, is a code literal. Only the
        // word after it comes from string resources.
        if (expired) {
            Text(
                text = "  •  ${stringResource(R.string.alert_hub_expired)}",
                color = MaterialTheme.colors.alertHubHelperText,
                style = ExpiredTextStyle,
            )
        }
    }
}

@Composable
fun RawLabel(text: String, color: Color) {
    Text(text = text, color = color, style = RawBadgeTextStyle)
}

@Composable
fun rememberGradientPillBrush(): Brush {
    val start = MaterialTheme.colors.alertHubGradientStart
    val end = MaterialTheme.colors.alertHubGradientEnd
    // Keying the remember on both colours rebuilds the brush only when one of them changes. On a
    // 100px pill, the start colour stays solid up to about 7.9px, the colours blend until about
    // 93.8px, and the end colour stays solid after that.
    return remember(start, end) {
        Brush.horizontalGradient(
            0.0791f to start,
            0.9384f to end,
        )
    }
}

@Composable
fun GradientPill(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(GradientPillShape)
            .background(rememberGradientPillBrush())
            .padding(GradientPillPadding),
        color = MaterialTheme.colors.alertHubPrimaryText,
        style = GradientPillTextStyle,
    )
}
