package com.brironex.BriroNex.helpers

import com.brironex.data.EventAlert

/**
 * Decides which tab (if any) an [EventAlert] belongs to in the For You / Discover split.
 *
 * Precedence:
 *  1. Alerts for unknown entity types, or carrying no routable id, are
 *     [AlertHubTabAssignment.Excluded] and never reach a tab.
 *  2. Shows already purchased are also [AlertHubTabAssignment.Excluded].
 *  3. Shows that are watchlisted, recently viewed or in saved collections, and saved
 *     collections themselves, are [AlertHubTabAssignment.ForYou].
 *  4. Everything else is [AlertHubTabAssignment.Discover].
 */
object AlertHubTabResolver {

    fun resolve(alert: EventAlert, params: AlertHubResolverParams): AlertHubTabAssignment {
        // This check runs first, so UNKNOWN types and alerts without an id are excluded before
        // anything else is checked.
        if (!isRoutable(alert)) {
            return AlertHubTabAssignment.Excluded
        }
        // Purchase wins over every ForYou reason. For example, a watchlisted show that was already
        // bought is Excluded.
        if (hasPurchased(alert, params)) {
            return AlertHubTabAssignment.Excluded
        }
        val forYouReason = matchForYouReason(alert, params)
        return if (forYouReason != null) {
            AlertHubTabAssignment.ForYou(forYouReason)
        } else {
            AlertHubTabAssignment.Discover
        }
    }

    fun isRoutable(alert: EventAlert): Boolean {
        return when (alert.entityType) {
            // Shows route by the numeric entityId and collections by the string rawEntityId.
            EventAlert.EntityType.SHOW -> alert.entityId != null
            EventAlert.EntityType.COLLECTION -> alert.rawEntityId != null
            EventAlert.EntityType.UNKNOWN -> false
        }
    }

    fun hasPurchased(alert: EventAlert, params: AlertHubResolverParams): Boolean {
        // Collections never count as purchased, and a null entityId counts as not purchased.
        return alert.entityType == EventAlert.EntityType.SHOW &&
                alert.entityId?.let { it in params.purchasedShowIds } == true
    }

    fun matchForYouReason(alert: EventAlert, params: AlertHubResolverParams): ForYouReason? {
        return when (alert.entityType) {
            EventAlert.EntityType.SHOW -> matchShowReason(alert, params)
            EventAlert.EntityType.COLLECTION -> matchCollectionReason(alert, params)
            EventAlert.EntityType.UNKNOWN -> null
        }
    }

    /**
     * Check order sets precedence. A show that is both watchlisted and recently viewed reports
     * Watchlisted.
     */
    fun matchShowReason(alert: EventAlert, params: AlertHubResolverParams): ForYouReason? {
        val showId = alert.entityId ?: return null
        if (showId in params.watchlistedShowIds) return ForYouReason.Watchlisted
        if (showId in params.recentlyViewedShowIds) return ForYouReason.RecentlyViewed
        // This is checked before the single saved collection case, so a show in several saved
        // collections gets no collection name.
        if (showId in params.multiCollectionShowIds) return ForYouReason.MultipleSavedCollections
        if (showId in params.savedCollectionShowIds) {
            return savedCollectionReason(params.savedCollectionNamesByShowId[showId], params)
        }
        return null
    }

    fun matchCollectionReason(alert: EventAlert, params: AlertHubResolverParams): ForYouReason? {
        val collectionId = alert.rawEntityId ?: return null
        if (collectionId !in params.savedCollectionIds) return null
        return savedCollectionReason(params.savedCollectionNamesByCollectionId[collectionId], params)
    }

    fun savedCollectionReason(name: String?, params: AlertHubResolverParams): ForYouReason.SavedCollection {
        // The flag is true only when the name is missing and collections are not yet resolved.
        // Once they are resolved, a missing name gives false.
        return ForYouReason.SavedCollection(name, name == null && !params.collectionsResolved)
    }
}
