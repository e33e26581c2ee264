/*
 * Pairs a collection hero card's title with the poster displays of its child collections.
 */
package com.brironex.ui.compose.components

data class CollectionHeroCardDisplay(
    val title: String,
    val collectionDisplays: List<CollectionPosterDisplay>
)
