/*
 * Paints a blurred, tinted copy of whatever the shared GlassState holds, lined up with the content
 * that sits under this node. From API 32, each draw re-records the state's content layer into a
 * private layer that carries a BlurEffect. Below 32, it crops a pre-blurred bitmap from the state
 * instead. Position callbacks and observed state reads both trigger a redraw. The private blur
 * layer belongs to this node and is released on detach.
 */
package com.brironex.newlogin.utils

import android.os.Build
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.observeReads
import androidx.compose.ui.node.requireGraphicsContext
import androidx.compose.ui.platform.LocalGraphicsContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toIntSize
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class GlassEffectNode(
    var state: GlassState,
    var blurRadius: Dp,
    var tintColor: Color,
) : Modifier.Node(),
    CompositionLocalConsumerModifierNode,
    ObserverModifierNode,
    GlobalPositionAwareModifierNode,
    DrawModifierNode {
    /** Where this node's glass region sits in root coordinates. */
    private var positionInRoot: Offset = Offset.Zero

    // ── GPU path (API 32+) ────────────────────────────────────────────────────

    /** Layer holding the blurred copy of the source content. */
    private var blurLayer: GraphicsLayer? = null

    /**
     * With automatic invalidation off, only explicit invalidateDraw calls cause a redraw,
     * including the one in GlassEffectElement.update.
     */
    override val shouldAutoInvalidate: Boolean = false

    /** Redraws every frame while the source layer exists (API 32+). */
    private var frameTickJob: Job? = null

    // ── Position tracking ─────────────────────────────────────────────────────

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // The blur offset is worked out from this position, so moving the node has to redraw it
        // even when its size stays the same.
        positionInRoot = coordinates.positionInRoot()
        invalidateDraw()
    }

    // ── Observer ──────────────────────────────────────────────────────────────

    override fun onObservedReadsChanged() {
        // Read the state values used while drawing so changes to them redraw this node.
        observeReads {
            // These reads only register the values with the observer. When any of them changes,
            // this callback runs again, which re-registers them and invalidates.
            state.contentLayer
            state.blurredSnapshot
            state.sourcePositionInRoot
            state.sourceSize
        }
        invalidateDraw()
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onAttach() {
        // Starts the observation once; every later change comes back in through
        // onObservedReadsChanged.
        onObservedReadsChanged()
        // The frame tick only drives the GPU path (API 32+).
        if (Build.VERSION.SDK_INT >= 32) {
            frameTickJob =
                coroutineScope.launch {
                    // withFrameNanos suspends until the next frame. The loop ends when
                    // coroutineScope is cancelled, so it redraws once per frame only while a
                    // content layer is present.
                    while (isActive) {
                        withFrameNanos {}
                        if (state.contentLayer != null) {
                            invalidateDraw()
                        }
                    }
                }
        }
    }

    override fun onDetach() {
        frameTickJob?.cancel()
        frameTickJob = null
        blurLayer?.let {
            // A layer that is already released is not handed to releaseGraphicsLayer again.
            if (!it.isReleased) {
                requireGraphicsContext().releaseGraphicsLayer(it)
            }
        }
        blurLayer = null
    }

    // ── Draw ──────────────────────────────────────────────────────────────────

    override fun ContentDrawScope.draw() {
        if (Build.VERSION.SDK_INT >= 32) {
            drawGpuBlur(this)
        } else {
            drawCpuSnapshot(this)
        }
        // Drawing order is blur, then tint, then children. The tint and children still draw when
        // either blur path returns early.
        drawRect(tintColor) // tint overlay
        drawContent() // foreground children draw on top of the blur
    }

    // ── API 32+ path ──────────────────────────────────────────────────────────

    private fun drawGpuBlur(scope: ContentDrawScope) {
        // Any missing or released input skips the blur for this frame, leaving only the tint under
        // the children.
        val layer = state.contentLayer ?: return
        if (layer.isReleased) return

        val srcPos = state.sourcePositionInRoot
        if (!srcPos.isSpecified) return

        val graphicsContext = currentValueOf(LocalGraphicsContext)
        // The blur layer is kept across frames and replaced only if it is absent or has been
        // released.
        val blur =
            blurLayer
                ?.takeIf { !it.isReleased }
                ?: graphicsContext.createGraphicsLayer().also { blurLayer = it }

        // Example: source at (0, 0) and this node at (40, 100) give dx = -40 and dy = -100. This
        // shifts the source up and left, so the part under this node lands at the layer origin.
        val dx = srcPos.x - positionInRoot.x
        val dy = srcPos.y - positionInRoot.y
        blur.renderEffect = BlurEffect(
            with(scope) { blurRadius.toPx() },
            with(scope) { blurRadius.toPx() },
            TileMode.Clamp,
        )
        with(scope) {
            // The recording is sized to this node, so only the part of the source that overlaps
            // the node is kept before blurring.
            blur.record(scope.size.toIntSize()) {
                drawContext.transform.translate(dx, dy)
                // The finally block undoes the translation even if drawLayer throws, leaving the
                // transform as it was.
                try {
                    drawLayer(layer)
                } finally {
                    drawContext.transform.translate(-dx, -dy)
                }
            }
        }
        scope.drawLayer(blur)
    }

    // ── API 31- path (pre-baked bitmap, no RenderEffect) ─────────────────────

    private fun drawCpuSnapshot(scope: ContentDrawScope) {
        val snapshot = state.blurredSnapshot ?: return
        val srcPos = state.sourcePositionInRoot
        val srcSize = state.sourceSize
        if (!srcPos.isSpecified || !srcSize.isSpecified) return

        val bmpW = snapshot.width
        val bmpH = snapshot.height
        // The scale maps source pixels onto bitmap pixels. Example: a 1000×2000 source with a
        // 250×500 bitmap gives 0.25 on both axes.
        val scaleX = bmpW / srcSize.width
        val scaleY = bmpH / srcSize.height

        // Example: node at (200, 400), source at (0, 0), scale 0.25 gives a crop origin of (50,
        // 100). The clamp keeps the origin inside the bitmap.
        val srcOffX = ((positionInRoot.x - srcPos.x) * scaleX).toInt().coerceIn(0, bmpW - 1)
        val srcOffY = ((positionInRoot.y - srcPos.y) * scaleY).toInt().coerceIn(0, bmpH - 1)
        // Example: a 400×200 node at scale 0.25 crops 100×50 pixels. Each side stays at least 1
        // and never reaches past the bitmap edge.
        val srcSzW = (scope.size.width * scaleX).toInt().coerceIn(1, bmpW - srcOffX)
        val srcSzH = (scope.size.height * scaleY).toInt().coerceIn(1, bmpH - srcOffY)

        // The crop is stretched to the node's full size, so the smaller bitmap is scaled back up.
        scope.drawImage(
            image = snapshot,
            srcOffset = IntOffset(srcOffX, srcOffY),
            srcSize = IntSize(srcSzW, srcSzH),
            dstSize = IntSize(scope.size.width.toInt(), scope.size.height.toInt()),
        )
    }
}
