package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.data.bookmark.Bookmark

interface BookmarkRepository {
    fun isShowBookmarked(showId: Int): Boolean

    /** Adds or removes the bookmark; callback gets the new state once the server answers. */
    fun updateBookmark(activity: ActivityBase, itemId: Int, isBookmarked: Boolean, type: Bookmark.Type, callback: (Resource<Boolean>) -> Unit)
}
