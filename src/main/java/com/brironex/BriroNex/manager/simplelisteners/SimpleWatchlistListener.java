/*
 * Empty WatchlistManager.WatchlistListener for subclasses that need some callbacks only.
 * onBookmarkLocally gets an identifier with a bookmarked flag, and create and delete report their
 * server outcome. A failed delete hands back the full Bookmark, while a successful one gives only
 * the identifier.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.WatchlistManager;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkIdentifier;
import com.brironex.server.ServerResponse;

public class SimpleWatchlistListener implements WatchlistManager.WatchlistListener {
    @Override public void onBookmarksLoadSuccess() {}
    @Override public void onBookmarksListChange() {}
    @Override public void onBookmarkLocally(BookmarkIdentifier identifier, boolean bookmarked) {}
    @Override public void onBookmarkCreateSuccess(Bookmark bookmark) {}
    @Override public void onBookmarkCreateFail(BookmarkIdentifier identifier, ServerResponse response) {}
    @Override public void onBookmarkDeleteSuccess(BookmarkIdentifier identifier) {}
    @Override public void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse response) {}
    @Override public void onBookmarkRemoved(Bookmark bookmark) {}
}
