/*
 * Holds the title, subtitle and images that the avatar picker sheet shows.
 */
package com.brironex.ui.compose.components.membershipHub

data class AvatarSelectorSheetDisplay(
    val title: String,
    val subtitle: String,
    val imageDisplays: List<RoundedAsyncProfileImageViewDisplay>
)
