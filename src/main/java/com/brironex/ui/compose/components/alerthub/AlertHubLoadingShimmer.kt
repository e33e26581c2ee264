/*
 * Draws a decorative loading skeleton for the alert hub: four placeholder rows, each a square
 * image block beside three text bars. One infinite transition produces a 0..1 progress value,
 * which is rescaled into a sweep fraction and passed unchanged to every block, so all bars shimmer
 * in step. Each block paints a faint base fill, then a moving transparent-highlight-transparent
 * gradient band positioned by that fraction. The constants at the end set the row padding, bar
 * sizes and gaps.
 */
package com.brironex.ui.compose.components.alerthub

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.brironex.ui.compose.theme.alertHubSecondaryText

/**
 * Animated skeleton pattern matching the alert hub row layout. Uses a
 * single [rememberInfiniteTransition] `1.4s` loop with a
 * `0.4 / 0.2 / 0.1 / 0.3` cubic-bezier easing.
 *
 * Decorative: the block is wrapped in [clearAndSetSemantics] so
 * TalkBack does not announce each placeholder.
 */
@Composable
internal fun AlertHubLoadingShimmer(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "alertHubShimmer")
    // Progress runs from 0 to 1 over 1400 ms, shaped by ShimmerEasing, then jumps back to 0
    // because of Restart.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_400, easing = ShimmerEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "alertHubShimmerProgress",
    )
    // The sweep completes within the first second of the loop and holds
    // at the end for the remainder.
    val sweep = (progress * 1_400f / 1_000f).coerceIn(0f, 1f)
    // Because of the 1.4 factor, a progress of 0.5 gives a sweep of 0.7, and any progress at or
    // above about 0.714 pins the sweep at 1. At 1 the band sits entirely past the right edge until
    // the loop restarts.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clearAndSetSemantics {}
            .testTag("alertHub.loadingShimmer"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // All four rows read the same sweep value, so they are recomposed together and their bands
        // move in lockstep.
        repeat(4) {
            ShimmerRow(progress = sweep)
        }
    }
}

/**
 * Lays out one skeleton row: a fixed square block, then a column of two body bars and a shorter
 * footer bar. Each block places its band by the shared fraction of its own width, so narrower bars
 * see the highlight cross them over a shorter distance in the same time.
 */
@Composable
internal fun ShimmerRow(progress: Float) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = RowHorizontalPadding,
                vertical = RowVerticalPadding,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        ShimmerBlock(
            progress = progress,
            modifier = Modifier
                .size(ImagePlaceholderSize)
                .clip(RoundedCornerShape(PlaceholderCornerRadius)),
        )
        Spacer(modifier = Modifier.size(ImageToTextGap))
        Column(modifier = Modifier.fillMaxWidth()) {
            ShimmerBlock(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(BodyLineHeight)
                    .clip(RoundedCornerShape(PlaceholderCornerRadius / 2)),
            )
            Spacer(modifier = Modifier.size(BodyLinesGap))
            ShimmerBlock(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.7f)
                    .height(BodyLineHeight)
                    .clip(RoundedCornerShape(PlaceholderCornerRadius / 2)),
            )
            Spacer(modifier = Modifier.size(BodyToFooterGap))
            ShimmerBlock(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.4f)
                    .height(FooterLineHeight)
                    .clip(RoundedCornerShape(PlaceholderCornerRadius / 2)),
            )
        }
    }
}

@Composable
internal fun ShimmerBlock(
    progress: Float,
    modifier: Modifier = Modifier,
) {
    // Both colours derive from the theme's secondary text colour, so the skeleton follows theme
    // changes; only alpha differs.
    val base = MaterialTheme.colors.alertHubSecondaryText.copy(alpha = 0.15f)
    val highlight = MaterialTheme.colors.alertHubSecondaryText.copy(alpha = 0.30f)
    Box(
        modifier = modifier
            .background(base)
            .drawBehind {
                // Simple shimmer sweep: travel a bright band left-to-
                // right across the placeholder.
                val bandWidth = size.width * 1.8f
                // For a 100 px block the band is 180 px wide. At progress 0 it spans -180..0, just
                // left of the block. At progress 1 it spans 100..280, just right of it. Its bright
                // midpoint, at start plus 90, is over the block only for progress between about
                // 0.32 and 0.68.
                val start = -bandWidth + (size.width + bandWidth) * progress
                drawRect(
                    brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0f to Color.Transparent,
                            0.5f to highlight,
                            1f to Color.Transparent,
                        ),
                        start = Offset(start, 0f),
                        end = Offset(start + bandWidth, 0f),
                    ),
                )
            },
    )
}

// 1.4s loop, cubic-bezier(0.4, 0.2, 0.1, 0.3)
internal val ShimmerEasing = CubicBezierEasing(0.4f, 0.2f, 0.1f, 0.3f)

// Placeholder geometry.
internal val RowHorizontalPadding = 20.dp
/**
 * The text column is 16+8+16+4+12 = 56 dp tall, taller than the 52 dp image, so each row measures
 * 56 + 2×14 = 84 dp.
 */
internal val RowVerticalPadding = 14.dp
internal val ImagePlaceholderSize = 52.dp
internal val ImageToTextGap = 12.dp
internal val BodyLineHeight = 16.dp
internal val FooterLineHeight = 12.dp
internal val BodyToFooterGap = 4.dp
internal val BodyLinesGap = 8.dp
/**
 * Images use the full 8 dp radius, and the text bars use half of it, 4 dp.
 */
internal val PlaceholderCornerRadius = 8.dp
