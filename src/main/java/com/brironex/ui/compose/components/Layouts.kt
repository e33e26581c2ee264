/*
 * Two generic layout helpers. One is a loading placeholder whose gradient slides sideways on an
 * endless animation. The other splits a list into rows of a fixed number of equal cells.
 */
package com.brironex.ui.compose.components

import androidx.compose.animation.core.LinearEasing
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import com.brironex.designtokens.compose.ComposeTokens

/** A grey placeholder with a light band sweeping across it while content loads. */
@Composable
fun ShimmerBox(modifier: Modifier = Modifier) {
    // shift rises linearly from 0 to 1000 px over 1200 ms, then restarts at 0, so the band always
    // moves in one direction.
    val shift by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmerShift",
    )
    val colors = listOf(ComposeTokens.coreBasic20, ComposeTokens.coreBasic10, ComposeTokens.coreBasic20)
    // The gradient spans x = shift - 500 to x = shift, a 500 px band. At shift 250 it covers -250
    // to 250. Beyond the band it clamps to its end colours, which are both the same grey.
    Box(modifier.background(Brush.linearGradient(colors, Offset(shift - 500f, 0f), Offset(shift, 0f))))
}

/** [items] laid out in rows of [columns] equal cells; [content] gets each item's row, column and value. */
@Composable
fun <T> VerticalGrid(
    items: List<T>,
    columns: Int,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable (row: Int, column: Int, item: T) -> Unit,
) {
    Column(modifier, verticalArrangement = verticalArrangement) {
        // chunked leaves the last row short when the count doesn't divide evenly: 7 items in 3
        // columns give rows of 3, 3 and 1. columns must be positive or chunked throws.
        items.chunked(columns).forEachIndexed { row, rowItems ->
            Row(horizontalArrangement = horizontalArrangement) {
                rowItems.forEachIndexed { column, item ->
                    Box(Modifier.weight(1f)) { content(row, column, item) }
                }
                // Fills a short row with weighted empty spacers so its cells keep the width of a
                // full row; the row of 1 above gets two.
                repeat(columns - rowItems.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
