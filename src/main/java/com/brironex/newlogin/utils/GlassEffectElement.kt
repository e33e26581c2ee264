/*
 * Bridges the glassEffect modifier to a GlassEffectNode. Compose builds the node once with create.
 * When a later element is not equal to the previous one, Compose passes the existing node to
 * update. Equality and hashing both cover all three properties, so a change to any of them is
 * treated as a new element.
 */
package com.brironex.newlogin.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.unit.Dp

internal class GlassEffectElement(
    val state: GlassState,
    val blurRadius: Dp,
    val tintColor: Color,
) : ModifierNodeElement<GlassEffectNode>() {
    override fun create(): GlassEffectNode = GlassEffectNode(state, blurRadius, tintColor)

    override fun update(node: GlassEffectNode) {
        node.state = state
        node.blurRadius = blurRadius
        node.tintColor = tintColor
        // The node turns automatic invalidation off, so without this call new blur or tint values
        // would only show on the next unrelated redraw.
        node.invalidateDraw()
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + blurRadius.hashCode()
        result = 31 * result + tintColor.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlassEffectElement) return false
        if (state != other.state) return false
        if (blurRadius != other.blurRadius) return false
        if (tintColor != other.tintColor) return false
        return true
    }

    override fun toString(): String = "GlassEffectElement(" +
        "state=$state, " +
        "blurRadius=$blurRadius, " +
        "tintColor=$tintColor" +
        ")"
}
