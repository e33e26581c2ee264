/*
 * Closed set of ForYou reasons: three singletons plus SavedCollection, which holds a nullable
 * collection name and a namePending flag that defaults to false.
 */
package com.brironex.BriroNex.helpers

sealed interface ForYouReason {
    data object Watchlisted : ForYouReason
    data class SavedCollection(val collectionName: String?, val namePending: Boolean = false) : ForYouReason
    data object MultipleSavedCollections : ForYouReason
    data object RecentlyViewed : ForYouReason
}
