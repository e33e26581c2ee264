package com.brironex.ui.compose.components

import androidx.compose.ui.graphics.Color

/** Progress through [range]: a solid arc to the completed amount, a dashed one to the pending amount. */
data class HaloProgressViewDisplay(
    val range: ClosedRange<Int>?,
    val solidLineCompletedAmount: Int,
    val dottedLineCompletedAmount: Float?,
    val numberMarkers: List<Int>,
    val progressColor: Color,
)
