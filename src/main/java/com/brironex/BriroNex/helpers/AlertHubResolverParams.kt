/*
 * Holds the show and collection id sets and name maps that AlertHubTabResolver checks to put an
 * alert in For You, in Discover or in neither. The collection-derived fields default to empty and
 * collectionsResolved to false, so callers without collection data can still build params.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.WatchlistManager
import java.util.Objects

data class AlertHubResolverParams(
        val watchlistedShowIds: Set<Int>,
        val recentlyViewedShowIds: Set<Int>,
        val multiCollectionShowIds: Set<Int> = emptySet(),
        val savedCollectionShowIds: Set<Int> = emptySet(),
        val savedCollectionNamesByShowId: Map<Int, String> = emptyMap(),
        val savedCollectionIds: Set<String>,
        val savedCollectionNamesByCollectionId: Map<String, String> = emptyMap(),
        val purchasedShowIds: Set<Int>,
        val collectionsResolved: Boolean = false,
) {
    companion object {
        val empty = AlertHubResolverParams(
                watchlistedShowIds = emptySet(),
                recentlyViewedShowIds = emptySet(),
                multiCollectionShowIds = emptySet(),
                savedCollectionShowIds = emptySet(),
                savedCollectionNamesByShowId = emptyMap(),
                savedCollectionIds = emptySet(),
                savedCollectionNamesByCollectionId = emptyMap(),
                purchasedShowIds = emptySet(),
        )

        /**
         * Fills only the watchlist, recently viewed, saved collection id and purchased fields from
         * the managers, leaving the collection-derived fields empty and collectionsResolved false.
         * requireNonNull throws NullPointerException if either manager returns null.
         */
        fun snapshot(): AlertHubResolverParams {
            return AlertHubResolverParams(
                    watchlistedShowIds = WatchlistManager.getInstance().bookmarkedShowIds,
                    recentlyViewedShowIds = Objects.requireNonNull(UserManager.getInstance().recentlyViewedShowIds),
                    savedCollectionIds = WatchlistManager.getInstance().bookmarkedCollectionIds.toSet(),
                    purchasedShowIds = Objects.requireNonNull(OrdersManager.getInstance().purchasedShowIds),
            )
        }
    }
}
