/*
 * Holds one discover show card: id, name, nullable poster URL, bookmark state.
 */
package com.brironex.ui.compose.components.alerthub

data class DiscoverShowDisplay(
    val showId: Int,
    val displayName: String,
    val posterImageUrl: String?,
    val isBookmarked: Boolean,
)
