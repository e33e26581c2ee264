/*
 * Adds border and background overloads that take a ColorStyle and pass it on as a Color or a
 * Brush. JvmName sets the class name Java callers use.
 */
@file:JvmName("ColorStyleKt")

package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * With no else branch, a new ColorStyle subtype stops this from building until it is handled.
 */
fun Modifier.border(width: Dp, colorStyle: ColorStyle, shape: Shape): Modifier = then(
    when (colorStyle) {
        is ColorStyle.SolidColor -> Modifier.border(width, colorStyle.color, shape)
        is ColorStyle.Gradient -> Modifier.border(width, colorStyle.gradient, shape)
    }
)

/**
 * The shape defaults to a rectangle, so the fill covers the full bounds.
 */
fun Modifier.background(colorStyle: ColorStyle, shape: Shape = RectangleShape): Modifier = then(
    when (colorStyle) {
        is ColorStyle.SolidColor -> Modifier.background(colorStyle.color, shape)
        is ColorStyle.Gradient -> Modifier.background(colorStyle.gradient, shape)
    }
)
