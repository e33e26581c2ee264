package com.brironex.newlogin.utils

import android.os.Build
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.requireGraphicsContext
import androidx.compose.ui.platform.LocalGraphicsContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Modifier.Node that records its content into a GraphicsLayer and
 * publishes that layer into [state].
 */
class GlassSourceNode(private var state: GlassState) : 
    Modifier.Node(),
    CompositionLocalConsumerModifierNode,
    GlobalPositionAwareModifierNode,
    DrawModifierNode {
    
    private var layer: GraphicsLayer? = null
    /**
     * With auto-invalidation off, updating the node does not redraw it, so a state passed to
     * setState gets the layer and size only on the next draw.
     */
    override var shouldAutoInvalidate: Boolean = false

    private var snapshotLoopJob: Job? = null

    fun setState(newState: GlassState) {
        state = newState
    }

    override fun onAttach() {
        // The blurred snapshot loop only runs below API 32.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) return

        // Once per frame, capture a blurred snapshot of the recorded layer
        // (skipped while the layer is missing or released), then wait 20 ms.
        snapshotLoopJob = coroutineScope.launch {
            while (isActive) {
                withFrameNanos { /* wait for vsync */ }
                // The layer is read again each pass because draw and onDetach may replace or
                // release it between frames.
                val layerSnapshot = layer?.takeUnless { it.isReleased }
                if (layerSnapshot != null) {
                    captureBlurredSnapshot(layerSnapshot)
                }
                // At 60 Hz a frame is about 16.7 ms, so waiting for vsync and then 20 ms gives
                // roughly one capture every other frame, about 30 per second.
                delay(20L)
            }
        }
    }
    
    /**
     * Stores the position of this node relative to the root in the state.
     */
    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // positionInRoot() returns the position relative to the root
        val position = coordinates.positionInRoot()
        
        state.sourcePositionInRoot = position
    }
    
    /**
     * Records the content into a graphics layer on every draw and publishes
     * the layer and its size to the state.
     */
    override fun ContentDrawScope.draw() {
        // A source smaller than one pixel is drawn without being recorded.
        if (size.minDimension < 1f) {
            // No layer is recorded or published here, so the state keeps its previous layer and
            // size.
            drawContent()
            return
        }

        // Get the graphics context from the composition local
        val graphicsContext = currentValueOf(LocalGraphicsContext)
        
        // Reuse the layer if it exists, otherwise create a new one
        val targetLayer = layer?.takeIf { !it.isReleased } ?: graphicsContext.createGraphicsLayer().also { layer = it }

        // The content is recorded before the layer is published, so readers of the state always
        // see the current frame's drawing.
        targetLayer.record { this@draw.drawContent() }
        state.contentLayer = targetLayer
        state.sourceSize = size
        
        // Draw the recorded layer back to the canvas
        drawLayer(targetLayer)
    }

    private suspend fun captureBlurredSnapshot(targetLayer: GraphicsLayer) {
        try {
            val snapshot = targetLayer.toImageBitmap()
            val androidBitmap = snapshot.asAndroidBitmap()
            val blurredBitmap = withContext(Dispatchers.Default) {
                // The blur runs on the default dispatcher, away from the thread that draws.
                StackBlur.blurDownscaled(androidBitmap, 20, 4).asImageBitmap()
            }
            androidBitmap.recycle()
            // Recycle the prior snapshot before replacing it.
            state.blurredSnapshot?.asAndroidBitmap()?.recycle()
            state.blurredSnapshot = blurredBitmap
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling in onDetach stops the loop instead of
            // being swallowed by the Throwable catch below.
            throw e
        } catch (_: Throwable) {
            // A failed capture is ignored; the previous snapshot stays in place.
        }
    }
    
    /**
     * Clean up the graphics layer and snapshot when the node is detached.
     */
    override fun onDetach() {
        // The loop is cancelled before the layer is released, and it also skips layers that are
        // already released.
        snapshotLoopJob?.cancel()
        snapshotLoopJob = null
        layer?.let { targetLayer ->
            if (!targetLayer.isReleased) {
                requireGraphicsContext().releaseGraphicsLayer(targetLayer)
            }
        }
        layer = null
        // The layer is cleared so readers of the state never draw a released layer.
        state.contentLayer = null
        state.blurredSnapshot?.asAndroidBitmap()?.recycle()
        state.blurredSnapshot = null
    }
}
