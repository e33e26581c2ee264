package com.brironex.ui.compose.components.membershipHub

/** One avatar a customer can pick: its id, image and spoken description. */
data class RoundedAsyncProfileImageViewDisplay(val id: Int, val imageUrl: String?, val contentDescription: String?)
