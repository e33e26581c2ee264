package com.brironex.ui.compose.components

/** The bookmarked collections shown as one row of posters above the watchlist heroes. */
data class WatchlistCollectionsRowDisplay(val collections: List<CollectionPosterDisplay>)
