/*
 * Bridges glassSource to a GlassSourceNode that holds the shared GlassState. Equality and hashing
 * depend only on that state. A recomposition with the same state object therefore counts as equal
 * and does not call update.
 */
package com.brironex.newlogin.utils

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw

internal class GlassSourceElement(
    val state: GlassState,
) : ModifierNodeElement<GlassSourceNode>() {
    override fun create(): GlassSourceNode = GlassSourceNode(state)

    override fun update(node: GlassSourceNode) {
        // The node is reused, so the new state object is handed over and a redraw is requested
        // right after.
        node.setState(state)
        node.invalidateDraw()
    }

    override fun hashCode(): Int = state.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlassSourceElement) return false
        if (state != other.state) return false
        return true
    }

    override fun toString(): String = "GlassSourceElement(" +
        "state=$state" +
        ")"
}
