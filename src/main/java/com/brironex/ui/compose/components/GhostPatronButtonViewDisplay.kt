package com.brironex.ui.compose.components

/** A guest button of an order: an existing guest (or the purchaser, or a pending invite) or an add button. */
data class GhostPatronButtonViewDisplay(
    val ghostPatronButtonViewType: GhostPatronButtonViewType,
    val onTap: (() -> Unit)?,
)

sealed class GhostPatronButtonViewType {
    object Add : GhostPatronButtonViewType()
    data class ExistingGhost(val title: String, val invertColors: Boolean = false) : GhostPatronButtonViewType()
}

/** The guests section of an order: one button per ticket and, when allowed, the transfer action. */
data class GhostPatronsViewDisplay(
    val ghostPatronsDisplay: List<GhostPatronButtonViewDisplay>,
    val transferActionDisplay: ButtonDisplay?,
)
