package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.MyListManager
import com.brironex.BriroNex.manager.simplelisteners.SimpleMyListListener
import com.brironex.data.bookmark.Bookmark
import com.brironex.server.ServerResponse

class BookmarkRepositoryImpl(private val myListManager: MyListManager = MyListManager.getInstance()) : BookmarkRepository {
    private val pending = HashMap<Pair<Bookmark.Type, Int>, (Resource<Boolean>) -> Unit>()

    // MyListManager holds listeners weakly, so this one lives as long as the repository.
    private val listener = object : SimpleMyListListener() {
        override fun onBookmarkCreateSuccess(bookmark: Bookmark?) {
            bookmark?.let { done(it.type, it.itemId, Resource.Success(true)) }
        }

        override fun onBookmarkCreateFail(type: Bookmark.Type, itemId: Int, serverResponse: ServerResponse?) =
            done(type, itemId, Resource.Error(serverResponse))

        override fun onBookmarkDeleteSuccess(type: Bookmark.Type, itemId: Int) = done(type, itemId, Resource.Success(false))

        override fun onBookmarkDeleteFail(bookmark: Bookmark?, serverResponse: ServerResponse?) {
            bookmark?.let { done(it.type, it.itemId, Resource.Error(serverResponse)) }
        }
    }

    private fun done(type: Bookmark.Type, itemId: Int, result: Resource<Boolean>) {
        pending.remove(type to itemId)?.invoke(result)
    }

    override fun isShowBookmarked(showId: Int) = myListManager.isShowBookmarked(showId)

    override fun updateBookmark(activity: ActivityBase, itemId: Int, isBookmarked: Boolean, type: Bookmark.Type, callback: (Resource<Boolean>) -> Unit) {
        myListManager.addListener(listener)
        pending[type to itemId] = callback
        myListManager.bookmarkItem(activity, type, itemId, isBookmarked, AnalyticsFields.Source.SHOW_DETAILS)
    }
}
