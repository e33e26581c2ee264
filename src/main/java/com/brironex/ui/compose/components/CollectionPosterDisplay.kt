/*
 * Holds what one poster card shows and the identifiers its callbacks send.
 */
package com.brironex.ui.compose.components

data class CollectionPosterDisplay(
    val name: String,
    val imageUrl: String,
    val collectionId: String,
    val collectionUrl: String,
    val isBookmarkOn: Boolean
)
