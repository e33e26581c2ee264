/*
 * Turns WatchlistManager's listener events into one Resource callback per request. updateBookmark
 * registers the listener, stores the caller's callback under the bookmark's identifier and asks
 * WatchlistManager to add or remove the bookmark. Each create or delete event finds the callback
 * by identifier, removes it and invokes it. A second update for the same identifier before the
 * first answers replaces the stored callback, so only the newer one is called.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener
import com.brironex.data.bookmark.Bookmark
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.server.ServerResponse

/** The show page's bookmarks, kept in the watchlist (WatchlistManager) that the home list's watchlist filter shows. */
class BookmarkRepositoryImpl(private val watchlistManager: WatchlistManager = WatchlistManager.getInstance()) : BookmarkRepository {
    private val pending = HashMap<BookmarkIdentifier, (Resource<Boolean>) -> Unit>()

    // WatchlistManager holds listeners weakly, so this one lives as long as the repository.
    private val listener = object : SimpleWatchlistListener() {
        override fun onBookmarkCreateSuccess(bookmark: Bookmark?) {
            // A null bookmark leaves the pending callback in place, uncalled.
            bookmark?.let { done(it.identifier, Resource.Success(true)) }
        }

        override fun onBookmarkCreateFail(identifier: BookmarkIdentifier, response: ServerResponse?) =
            done(identifier, Resource.Error(response))

        // false is the new state: the item is no longer bookmarked.
        override fun onBookmarkDeleteSuccess(identifier: BookmarkIdentifier) = done(identifier, Resource.Success(false))

        override fun onBookmarkDeleteFail(bookmark: Bookmark?, response: ServerResponse?) {
            bookmark?.let { done(it.identifier, Resource.Error(response)) }
        }
    }

    private fun done(identifier: BookmarkIdentifier, result: Resource<Boolean>) {
        // Removing before invoking means a callback runs at most once; events with no pending
        // entry are ignored.
        pending.remove(identifier)?.invoke(result)
    }

    override fun isShowBookmarked(showId: Int) = watchlistManager.isShowBookmarked(showId)

    override fun updateBookmark(activity: ActivityBase, itemId: Int, isBookmarked: Boolean, type: Bookmark.Type, callback: (Resource<Boolean>) -> Unit) {
        watchlistManager.addListener(listener)
        // Any type other than SHOW_GROUP is keyed as a show.
        val identifier = if (type == Bookmark.Type.SHOW_GROUP) BookmarkIdentifier.ShowGroup(itemId) else BookmarkIdentifier.Show(itemId)
        pending[identifier] = callback
        watchlistManager.addOrRemoveBookmark(activity, identifier, isBookmarked)
    }
}
