/*
 * Provides a no-op implementation of every MyListManager.MyListListener callback, covering
 * bookmark list changes, loads, creates, deletes, removals, restores and hero filtering. A
 * listener can extend it and override only the events it needs.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.MyListManager;
import com.brironex.BriroNex.manager.filter.HeroDisplay;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.server.ServerResponse;

/**
 * Each method body is empty, so any callback a subclass does not override is silently ignored.
 */
public class SimpleMyListListener implements MyListManager.MyListListener {
	@Override
	public void onBookmarksListChange() {}

	@Override
	public void onBookmarksLoadSuccess() {}
	
	@Override
	public void onBookmarksLoadFail(ServerResponse serverResponse) {}
	
	@Override
	public void onBookmarkLocally(Bookmark.Type type, int itemId, boolean willSaveAccordingly) {}
	
	@Override
	public void onBookmarkCreateSuccess(Bookmark bookmark) {}

	@Override
	public void onBookmarkCreateFail(Bookmark.Type type, int itemId, ServerResponse serverResponse) {}

	@Override
	public void onBookmarkDeleteSuccess(Bookmark.Type type, int itemId) {}

	@Override
	public void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse serverResponse) {}

	@Override
	public void onBookmarkRemoved(Bookmark bookmark) {}

	@Override
	public void onBookmarksHeroesFiltered() {}

	@Override
	public void onBookmarkRestored(int position, Bookmark bookmark, HeroDisplay heroDisplay) {}
}
