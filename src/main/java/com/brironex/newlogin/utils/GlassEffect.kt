package com.brironex.newlogin.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Remembered so the source and effect modifiers share one instance across recompositions. A fresh
 * state each time would make both elements unequal and rerun update().
 */
@Composable
fun rememberGlassState(): GlassState = remember { GlassState() }

/**
 * Marks this modifier node as the "glass source" — its draw commands are captured
 * into a GraphicsLayer so [glassEffect] nodes elsewhere in the tree can blur them.
 *
 * Apply to content that sits **behind** the glass (the thing you want to blur).
 */
fun Modifier.glassSource(state: GlassState): Modifier = this then GlassSourceElement(state)

/**
 * Applies a frosted-glass blur effect using [state] to retrieve the source content.
 *
 * The [GlassSourceElement] records the content's draw commands; this node blurs
 * them onto a secondary [GraphicsLayer] (API 32+) or falls back to a pre-blurred
 * snapshot bitmap (pre-API 32).
 *
 * @param state   The [GlassState] shared with [glassSource].
 * @param blurRadius  Gaussian blur radius.
 * @param tintColor   Colour drawn on top of the blurred content.
 */
fun Modifier.glassEffect(
    state: GlassState,
    blurRadius: Dp,
    tintColor: Color,
): Modifier = this then GlassEffectElement(state, blurRadius, tintColor)
