package com.brironex.newlogin.utils

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer

/**
 * State holder for liquid glass blur effect.
 * Stores the recorded backdrop, its blurred snapshot and its source position and size.
 */
class GlassState {
    /**
     * The unblurred content recorded by the glass source node.
     */
    private val contentLayerState = mutableStateOf<GraphicsLayer?>(null)
    /**
     * Each property is backed by a snapshot state, so readers are invalidated whenever the source
     * node publishes a new value.
     */
    internal var contentLayer: GraphicsLayer?
        get() = contentLayerState.value
        set(value) {
            contentLayerState.value = value
        }

    /**
     * The position stays Unspecified until the first global positioning, and the size stays
     * Unspecified until the first draw of at least one pixel.
     */
    private val sourcePositionInRootState = mutableStateOf(Offset.Unspecified)
    internal var sourcePositionInRoot: Offset
        get() = sourcePositionInRootState.value
        set(value) {
            sourcePositionInRootState.value = value
        }

    private val sourceSizeState = mutableStateOf(Size.Unspecified)
    internal var sourceSize: Size
        get() = sourceSizeState.value
        set(value) {
            sourceSizeState.value = value
        }
    
    /**
     * Pre-blurred snapshot of the backdrop content.
     */
    private val blurredSnapshotState = mutableStateOf<ImageBitmap?>(null)
    /**
     * This stays null until a capture succeeds below API 32. The source node recycles the previous
     * bitmap before replacing it and nulls it on detach.
     */
    internal var blurredSnapshot: ImageBitmap?
        get() = blurredSnapshotState.value
        set(value) {
            blurredSnapshotState.value = value
        }
}
