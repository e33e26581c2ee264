/*
 * Holds one section's pending ticket rows and an optional subtitle.
 */
package com.brironex.ui.compose.components.membershipHub

data class PendingTicketSectionDisplay(
    val subtitle: String?, val items: List<PendingTicketsItemDisplay>,
)
