/*
 * Names a bookmark's target by kind: shows and show groups carry int ids, collections carry string
 * ids.
 */
package com.brironex.data.bookmark

/**
 * What a bookmark points at.
 */
sealed class BookmarkIdentifier {
    data class Show(val id: Int) : BookmarkIdentifier()
    data class ShowGroup(val id: Int) : BookmarkIdentifier()
    data class Collection(val id: String) : BookmarkIdentifier()
}
