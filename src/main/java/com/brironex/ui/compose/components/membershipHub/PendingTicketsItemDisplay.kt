package com.brironex.ui.compose.components.membershipHub

/** One order whose tickets have not counted towards a tier yet. */
data class PendingTicketsItemDisplay(val title: String, val subtitle: String)
