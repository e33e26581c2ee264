/*
 * Draws a semicircular progress gauge from a display model, with a faint full track, an optional
 * dashed arc, a solid progress arc and numeric labels around the rim. HaloView measures its own
 * width and sets its height to half of that width. All drawing helpers assume one circle: its
 * centre sits at the bottom middle of the canvas, and its radius is half the canvas width.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brironex.BriroNex.extensions.progressOf
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.designtokens.compose.bodySecondaryRegularSmall
import com.brironex.designtokens.compose.borderWidthMd

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Serves both as the canvas padding and as the gap between the arc and each label, so the labels
 * fall inside that padding.
 */
val numberLabelSpacing = 15.dp
val dashedLineIntervals = listOf(8.dp, 9.5.dp)

@Composable
fun HaloProgressView(modifier: Modifier = Modifier, display: HaloProgressViewDisplay) {

    // Nothing is drawn when the display has no range.
    display.range?.let { range ->
        Box(modifier = modifier) {
            HaloView(
                progress = progressOf(range, display.solidLineCompletedAmount),
                dottedProgress = display.dottedLineCompletedAmount?.let { progressOf(range, it.toInt()) },
                markers = display.numberMarkers,
                progressColor = display.progressColor
            )
        }
    }
}


@Composable
private fun HaloView(progressColor: Color, progress: Float, dottedProgress: Float?, markers: List<Int>) {

    // Holds the measured content width in pixels. It starts at 0, so the first frame has zero
    // height until layout reports the width and triggers recomposition.
    var calculatedHaloRadius by remember { mutableIntStateOf(0) }
    // Halving the width gives a semicircle's height; for example, 301 px becomes 150 px by integer
    // division, then converts to dp.
    val haloRadius = with(LocalDensity.current) { (calculatedHaloRadius / 2).toDp() }
    val markerAnglePair = remember(markers) { getMarkerAngles(markers) }
    val textMeasurer = rememberTextMeasurer()
    val textStyle = bodySecondaryRegularSmall.copy(color = ComposeTokens.darkTextTextPrimary)
    val modifier = Modifier
        .fillMaxWidth()
        .padding(numberLabelSpacing)
        .height(haloRadius)
        .onGloballyPositioned {
            calculatedHaloRadius = it.size.width
        }
    Canvas(modifier = modifier) {
        // Maximum progress arc
        drawProgressArc(progress = 1f, color = Color.White.copy(alpha = 0.2f))
        // Drawn before the solid arc, so the solid progress paints over it where they overlap.
        dottedProgress?.let { drawProgressArc(progress = it, color = Color.White, pathEffect = PathEffect.dashPathEffect(dashedLineIntervals.map { it.toPx() }.toFloatArray(), 0f)) }
        drawProgressArc(progress = progress, color = progressColor)
        markerAnglePair.forEach { markerAngle ->
            drawNumberMarker(markerAngle.first.toString(), markerAngle.second, size.width / 2, numberLabelSpacing, textMeasurer, textStyle)
        }
    }
}

/**
 * Spreads markers from pi (left end) to 0 (right end) in proportion to the largest marker, so 0,
 * 50 and 100 give pi, pi/2 and 0. An empty list, or a largest value of zero or less, yields no
 * labels.
 */
private fun getMarkerAngles(markers: List<Int>) = markers.maxOrNull()?.takeIf { it > 0 }?.let { max ->
        markers.map { marker ->
            val angle = (PI) - ((marker * PI) / max)
            Pair(first = marker, second = angle)
        }
    } ?: listOf()

/**
 * The oval is twice the canvas height, so only its upper half shows. The arc starts at the left
 * and sweeps clockwise, so progress 0.5 gives 90 degrees and ends at the top centre.
 */
private fun DrawScope.drawProgressArc(progress: Float, color: Color, strokeWidth: Dp = borderWidthMd, pathEffect: PathEffect? = null) {
    drawArc(
        color = color,
        startAngle = -180f,
        sweepAngle = 180f * progress,
        useCenter = false,
        size = Size(width = size.width, height = size.height * 2),
        style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round, pathEffect = pathEffect)
    )
}

private fun DrawScope.drawNumberMarker(numberMarker: String, angleRadians: Double, haloRadius: Float, textPadding: Dp, textMeasurer: TextMeasurer, textStyle: TextStyle) {
    // Puts the label centre one padding beyond the arc, along the marker's angle.
    val radius = textPadding.toPx() + haloRadius
    val x = (radius * cos(angleRadians)) + haloRadius
    // Screen y grows downward, so the sine term is subtracted from the centre's height.
    val y = haloRadius - (radius * sin(angleRadians))

    val text = textMeasurer.measure(numberMarker, textStyle)
    // Shifts by half the measured text size so the label is centred on the computed point.
    val topLeft = Offset(x = x.toFloat() - text.size.width / 2, y = y.toFloat() - text.size.height / 2)

    drawText(textLayoutResult = text, topLeft = topLeft)
}
