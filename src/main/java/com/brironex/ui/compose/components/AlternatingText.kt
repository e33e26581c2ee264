package com.brironex.ui.compose.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.brironex.designtokens.compose.spacingSm

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Displays a list of strings, rotating with a vertical slide, on a loop. If a single string is
 * provided, that string is displayed.
 *
 * By default, [LocalContentColor] and [TextAlign.Center].
 *
 * @param strings Strings to rotate. If only one string, not rotated.
 * @param modifier Modifier applied to the container.
 * @param style Style to apply.
 * @param color Text color.
 * @param textAlign Text alignment.
 * @param maxLines Maximum number of lines per string.
 * @param intervalMs Time the String is displayed before rotating to the next one.
 */
@Composable
fun AlternatingText(
    strings: List<String>,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    color: Color = LocalContentColor.current,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = 1,
    intervalMs: Long = 3000L,
) {
    if (strings.isEmpty()) return
    // The index restarts at 0 whenever the list changes, so a shorter list never gets an
    // out-of-range index.
    val index = remember(strings) { mutableIntStateOf(0) }

    // The loop restarts only when strings changes. A new intervalMs alone is not picked up until
    // then.
    LaunchedEffect(strings) {
        if (strings.size <= 1) return@LaunchedEffect
        if (!isActive) return@LaunchedEffect
        // The first string stays up for a full interval before the first change.
        delay(intervalMs)
        while (true) {
            // The index wraps around the list, so with 3 strings it goes 0, 1, 2, 0.
            index.intValue = (index.intValue + 1) % strings.size
            if (!isActive) return@LaunchedEffect
            delay(intervalMs)
        }
    }
    // Clipping hides text while it slides past the box edges.
    Box(modifier = modifier.clipToBounds(), contentAlignment = Alignment.TopStart) {
        // The new text slides in from above (-height) while the old text slides out downward.
        AnimatedContent(
            targetState = index.intValue,
            transitionSpec = {
                (slideInVertically(animationSpec = tween(810, easing = AnimationEasing)) { -it } togetherWith
                        slideOutVertically(animationSpec = tween(810, easing = AnimationEasing)) { it })
            },
            label = "alternatingText"
        ) { targetIndex ->
            Text(
                text = strings.getOrElse(targetIndex) { "" },
                modifier = Modifier
                    .padding(spacingSm)
                    .fillMaxWidth(),
                color = color,
                textAlign = textAlign,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = style
            )
        }
    }
}

/**
 * Slow at both ends and fast in the middle.
 */
val AnimationEasing = CubicBezierEasing(0.87f, 0.0f, 0.13f, 1.0f)
