/*
 * Models the two kinds of search result row, events and collections, under one sealed type so a
 * list can mix them.
 */
package com.brironex.ui.compose.components

import com.brironex.BriroNex.analytics.ImpressionTrackingParams

/** A row of the search results list. */
sealed class SearchResultDisplay {
    /**
     * Both subtypes declare it, so a list can key rows without checking which subtype each one is.
     */
    abstract val uniqueKey: String

    data class EventDisplay(
        override val uniqueKey: String,
        val displayName: String,
        val imageUrl: String,
        val priceText: String?,
        val badgeText: String?,
        val trackingParams: ImpressionTrackingParams,
    ) : SearchResultDisplay()

    data class CollectionDisplay(
        override val uniqueKey: String,
        val displayName: String,
        val imageUrl: String,
    ) : SearchResultDisplay()
}
