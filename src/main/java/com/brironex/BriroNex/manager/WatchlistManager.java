/*
 * Keeps the logged-in user's bookmarks for the current location in three stores: mBookmarks for
 * order, mBookmarksMap for lookup by identifier, and mCollectionBookmarkIds for collections, which
 * hold only a server bookmark id. addOrRemoveBookmark changes local state and notifies
 * WatchlistListeners first, then sends a put or delete call tracked per identifier in
 * mBookmarkCalls. The callbacks either merge the server's bookmark or roll the change back. A
 * location change or any login result clears everything, then loads again when a user and a
 * location are present.
 */
package com.brironex.BriroNex.manager;

import android.content.res.Resources;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.helpers.RoutingHelper;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkIdentifier;
import com.brironex.data.bookmark.ShowBookmark;
import com.brironex.data.bookmark.ShowGroupBookmark;
import com.brironex.data.contentful.Location;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCallBase;
import com.brironex.server.api.call.ApiDeleteBookmark;
import com.brironex.server.api.call.ApiGetBookmarks;
import com.brironex.server.api.call.ApiPutBookmark;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiBookmarkParser;
import com.brironex.server.api.response.parser.ApiBookmarksParser;
import com.brironex.server.api.response.parser.ApiNullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Singleton for the customer's watchlist (bookmarks) of the current location. A change shows
 * locally at once and is undone when its call fails. Collections are bookmarked by the collection
 * web pages, which report the bookmark id here.
 */
public class WatchlistManager extends ObservableBase<WatchlistManager.WatchlistListener> {
    private static WatchlistManager sInstance;

    /**
     * Set after a successful load and reset only by clearData, so a location or user change is
     * needed before loading again.
     */
    private boolean mBookmarksLoaded = false;
    /**
     * Also holds disabled bookmarks; getBookmarks and isBookmarked filter on isEnabled, so a
     * removal can be undone by flipping the flag back.
     */
    private final ArrayList<Bookmark> mBookmarks = new ArrayList<>();
    /**
     * Holds the same Bookmark objects as mBookmarks; addBookmark and removeBookmark keep the two
     * in step.
     */
    private final Map<BookmarkIdentifier, Bookmark> mBookmarksMap = new HashMap<>();
    /** Collection id to its bookmark id. */
    private final Map<String, Integer> mCollectionBookmarkIds = new LinkedHashMap<>();
    /** One running call per item; an opposite toggle cancels it. */
    private final Map<BookmarkIdentifier, ApiCallBase> mBookmarkCalls = new HashMap<>();
    private ApiGetBookmarks mApiGetBookmarks;

    /** LocationsManager and UserManager must be initialized first. */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new WatchlistManager();
        }
    }

    public static WatchlistManager getInstance() {
        return sInstance;
    }

    private WatchlistManager() {
        // Registers before the first load, so later location and user changes clear the data and
        // reload it.
        LocationsManager.getInstance().addListener(mLocationsListener);
        UserManager.getInstance().addListener(mUserListener);
        loadBookmarksIfNeeded();
    }

    public static String getBookmarkFailMessage(Resources resources, boolean bookmarkAdded) {
        return resources.getString(bookmarkAdded ? R.string.my_list_bookmark_add_fail : R.string.my_list_bookmark_delete_fail);
    }

    /** Nothing loads while logged out, or again once loaded for this location and user. */
    public void loadBookmarksIfNeeded() {
        Location location = LocationsManager.getInstance().getCurrentLocation();
        // Also returns when no location is chosen yet; onLocationChanged calls this again once one
        // is.
        if (!UserManager.getInstance().isLoggedIn() || mBookmarksLoaded || location == null) return;
        if (mApiGetBookmarks != null && mApiGetBookmarks.isInProgress()) {
            // A running load for the same location is kept; a load for another location is
            // cancelled and replaced.
            if (mApiGetBookmarks.getLocationId() == location.getId()) return;
            mApiGetBookmarks.cancel();
        }
        mApiGetBookmarks = new ApiGetBookmarks(mGetBookmarksCallback, location.getId());
        mApiGetBookmarks.send();
    }

    /** Enabled bookmarks of shows and show groups, in list order. */
    public List<Bookmark> getBookmarks() {
        List<Bookmark> bookmarks = new ArrayList<>();
        for (Bookmark bookmark : mBookmarks) {
            // Disabled entries wait on a call that may roll them back, so they stay hidden here.
            if (bookmark.isEnabled()) bookmarks.add(bookmark);
        }
        return bookmarks;
    }

    public Set<Integer> getBookmarkedShowIds() {
        Set<Integer> showIds = new HashSet<>();
        for (Bookmark bookmark : getBookmarks()) {
            // Shows only; show groups and collections are left out.
            if (bookmark.getIdentifier() instanceof BookmarkIdentifier.Show) showIds.add(bookmark.getItemId());
        }
        return showIds;
    }

    public List<String> getBookmarkedCollectionIds() {
        // A copy of the keys in insertion order, because the map is a LinkedHashMap; changing the
        // copy does not touch the manager.
        return new ArrayList<>(mCollectionBookmarkIds.keySet());
    }

    public boolean isShowBookmarked(int showId) {
        return isBookmarked(new BookmarkIdentifier.Show(showId));
    }

    public boolean isShowGroupBookmarked(int showGroupId) {
        return isBookmarked(new BookmarkIdentifier.ShowGroup(showGroupId));
    }

    public boolean isCollectionBookmarked(String collectionId) {
        // Collections have no enabled flag: being in the map is being bookmarked.
        return mCollectionBookmarkIds.containsKey(collectionId);
    }

    private boolean isBookmarked(BookmarkIdentifier identifier) {
        Bookmark bookmark = mBookmarksMap.get(identifier);
        return bookmark != null && bookmark.isEnabled();
    }

    /** Opens registration; onResult gets its result code. */
    public void handleLoggedOutUser(ActivityBase activity, Function1<Integer, Unit> onResult) {
        RoutingHelper.startRegistration(activity, false, AnalyticsFields.Intent.BOOKMARK, false, null,
                result -> onResult.invoke(result.getResultCode()));
    }

    /** A logged-out user registers first; the change is made if they are logged in then. */
    public void addOrRemoveBookmark(ActivityBase activity, BookmarkIdentifier identifier, boolean adding) {
        if (!UserManager.getInstance().isLoggedIn()) {
            handleLoggedOutUser(activity, resultCode -> {
                // Checks login again after registration returns, so a cancelled registration makes
                // no change and does not prompt again.
                if (UserManager.getInstance().isLoggedIn()) addOrRemoveBookmark(activity, identifier, adding);
                return Unit.INSTANCE;
            });
            return;
        }
        if (identifier instanceof BookmarkIdentifier.Collection) {
            String collectionId = ((BookmarkIdentifier.Collection) identifier).getId();
            Integer bookmarkId = mCollectionBookmarkIds.get(collectionId);
            // Adding a collection from here only reports a failure when no bookmark id is known; a
            // known one is left as it is.
            if (adding) {
                // The bookmark calls take show and show group ids only.
                if (bookmarkId == null) dispatch(l -> l.onBookmarkCreateFail(identifier, null));
            } else if (bookmarkId != null) {
                // Removed before the call, so the change shows at once; the delete failure
                // callback puts the id back by finding this call in mBookmarkCalls.
                mCollectionBookmarkIds.remove(collectionId);
                dispatch(l -> l.onBookmarkLocally(identifier, false));
                ApiCallBase deleteCall = new ApiDeleteBookmark(mDeleteBookmarkCallback, bookmarkId, AnalyticsFields.Source.MY_LIST);
                // Stored under the collection identifier so the failure path can match the call
                // back to it.
                mBookmarkCalls.put(identifier, deleteCall);
                deleteCall.send();
            }
            return;
        }

        Bookmark bookmark = mBookmarksMap.get(identifier);
        ApiCallBase runningCall = mBookmarkCalls.get(identifier);
        // When adding equals the running call being a put, the same change is already on its way
        // and nothing is done; the opposite change cancels it first. For example, remove during a
        // running add cancels the put and goes on to remove.
        if (runningCall != null && runningCall.isInProgress()) {
            if (adding == runningCall instanceof ApiPutBookmark) return;
            runningCall.cancel();
        }
        // Removing something that is not bookmarked is ignored.
        if (!adding && (bookmark == null || !bookmark.isEnabled())) return;

        ApiCallBase call = null;
        if (adding) {
            if (bookmark != null) {
                // Re-enables the kept, disabled bookmark, which keeps its server id.
                bookmark.setEnabled(true);
            } else {
                // Only shows and show groups reach here, because collections returned above.
                bookmark = identifier instanceof BookmarkIdentifier.Show
                        ? new ShowBookmark(((BookmarkIdentifier.Show) identifier).getId())
                        : new ShowGroupBookmark(((BookmarkIdentifier.ShowGroup) identifier).getId());
                // The new bookmark has no server id until the put succeeds and addBookmark merges
                // the server's copy into it.
                addBookmark(bookmark);
            }
            call = new ApiPutBookmark(mPutBookmarkCallback, bookmark.getType(), bookmark.getItemId(), AnalyticsFields.Source.MY_LIST);
        } else {
            // Only disabled, not removed, so a failed delete can re-enable the same object; a
            // successful delete removes it.
            bookmark.setEnabled(false);
            // A bookmark the server has not returned yet has nothing to delete there.
            if (bookmark.getId() != -1) {
                call = new ApiDeleteBookmark(mDeleteBookmarkCallback, bookmark.getId(), AnalyticsFields.Source.MY_LIST);
            }
        }

        // Listeners hear of the change before any call is sent.
        dispatch(l -> l.onBookmarkLocally(identifier, adding));
        if (!adding) {
            Bookmark removed = bookmark;
            dispatch(l -> l.onBookmarkRemoved(removed));
        }
        dispatch(WatchlistListener::onBookmarksListChange);

        if (call != null) {
            // Replaces the entry of any cancelled call for the same identifier.
            mBookmarkCalls.put(identifier, call);
            call.send();
        }
    }

    public void onAddBookmarkFromWebView(BookmarkIdentifier bookmarkIdentifier, int bookmarkId, ActivityBase activity) {
        if (bookmarkIdentifier instanceof BookmarkIdentifier.Collection) {
            // The web page has already saved the bookmark, so only its id is recorded; other
            // identifier types are ignored.
            mCollectionBookmarkIds.put(((BookmarkIdentifier.Collection) bookmarkIdentifier).getId(), bookmarkId);
            dispatch(l -> l.onBookmarkLocally(bookmarkIdentifier, true));
            dispatch(WatchlistListener::onBookmarksListChange);
        }
    }

    public void onRemoveBookmarkFromWebView(int bookmarkId) {
        // Removes at most one entry with this bookmark id; values().remove writes through to the
        // map.
        if (mCollectionBookmarkIds.values().remove(bookmarkId)) {
            dispatch(WatchlistListener::onBookmarksListChange);
        }
    }

    /** A bookmark already in the list takes the server's id and seen flag. */
    private void addBookmark(Bookmark bookmark) {
        if (bookmark == null) return;
        if (bookmark.getIdentifier() instanceof BookmarkIdentifier.Collection) {
            // A collection from the server keeps only its id.
            mCollectionBookmarkIds.put(((BookmarkIdentifier.Collection) bookmark.getIdentifier()).getId(), bookmark.getId());
            return;
        }
        Bookmark existing = mBookmarksMap.get(bookmark.getIdentifier());
        if (existing != null) {
            // Merging into the existing object keeps its place in the list and in the map.
            existing.updateBookmark(bookmark);
        } else {
            mBookmarks.add(bookmark);
            mBookmarksMap.put(bookmark.getIdentifier(), bookmark);
        }
    }

    private void removeBookmark(Bookmark bookmark) {
        mBookmarks.remove(bookmark);
        mBookmarksMap.remove(bookmark.getIdentifier());
    }

    private Bookmark findBookmark(int bookmarkId) {
        for (Bookmark bookmark : mBookmarks) {
            // Linear search by server id over shows and show groups.
            if (bookmark.getId() == bookmarkId) return bookmark;
        }
        return null;
    }

    private void clearData() {
        if (mApiGetBookmarks != null) mApiGetBookmarks.cancel();
        // Cancels every running load and bookmark call before the stores are emptied.
        for (ApiCallBase bookmarkCall : mBookmarkCalls.values()) bookmarkCall.cancel();
        mBookmarks.clear();
        mBookmarksMap.clear();
        mCollectionBookmarkIds.clear();
        mBookmarkCalls.clear();
        mBookmarksLoaded = false;
        // Listeners see an empty list until the next load.
        dispatch(WatchlistListener::onBookmarksListChange);
    }

    private void dispatch(Consumer<WatchlistListener> action) {
        notifyAll(action);
    }

    private final ApiCallback<ApiBookmarksParser> mGetBookmarksCallback = new ApiCallback<ApiBookmarksParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiBookmarksParser parser) {
            mBookmarksLoaded = true;
            // Each server bookmark is merged by identifier, so an entry already made locally is
            // updated rather than duplicated.
            for (Bookmark bookmark : parser.getBookmarks()) addBookmark(bookmark);
            dispatch(WatchlistListener::onBookmarksLoadSuccess);
            dispatch(WatchlistListener::onBookmarksListChange);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
        }
    };

    private final ApiCallback<ApiBookmarkParser> mPutBookmarkCallback = new ApiCallback<ApiBookmarkParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiBookmarkParser parser) {
            Bookmark bookmark = parser.getBookmark();
            // Merges the server copy, so the local bookmark gets its server id and a later remove
            // can send a delete.
            addBookmark(bookmark);
            ApiPutBookmark putCall = (ApiPutBookmark) call;
            // putCall.getId() is the item id the put was made with.
            SegmentManager.getInstance().trackUpdateBookmark(true, putCall.getId(), putCall.getSource(), putCall.getType());
            dispatch(l -> l.onBookmarkCreateSuccess(bookmark));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            ApiPutBookmark putCall = (ApiPutBookmark) call;
            // Rebuilds the identifier from the call's type and item id; any type other than SHOW
            // is treated as a show group.
            BookmarkIdentifier identifier = putCall.getType() == Bookmark.Type.SHOW
                    ? new BookmarkIdentifier.Show(putCall.getId()) : new BookmarkIdentifier.ShowGroup(putCall.getId());
            Bookmark bookmark = mBookmarksMap.get(identifier);
            if (bookmark != null) {
                // Only a bookmark the server already had stays, turned off again.
                if (bookmark.getId() == -1) removeBookmark(bookmark);
                else bookmark.setEnabled(false);
            }
            dispatch(l -> l.onBookmarkCreateFail(identifier, response));
            // Sends the false the listener contract describes, undoing the earlier local true.
            dispatch(l -> l.onBookmarkLocally(identifier, false));
        }
    };

    private final ApiCallback<ApiNullParser> mDeleteBookmarkCallback = new ApiCallback<ApiNullParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiNullParser parser) {
            ApiDeleteBookmark deleteCall = (ApiDeleteBookmark) call;
            // Finds nothing after clearData, or for a collection, since collections never enter
            // mBookmarks.
            Bookmark bookmark = findBookmark(deleteCall.getBookmarkId());
            if (bookmark == null) return;
            // Removed only now; until then it stayed disabled in both stores.
            removeBookmark(bookmark);
            SegmentManager.getInstance().trackUpdateBookmark(false, bookmark.getItemId(), deleteCall.getSource(), bookmark.getType());
            dispatch(l -> l.onBookmarkDeleteSuccess(bookmark.getIdentifier()));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            Bookmark bookmark = findBookmark(((ApiDeleteBookmark) call).getBookmarkId());
            if (bookmark != null) {
                // Undoes the local removal of a show or show group.
                bookmark.setEnabled(true);
                dispatch(l -> l.onBookmarkLocally(bookmark.getIdentifier(), true));
            }
            // Finds, by identity, the collection this call deleted, so its id can be put back in
            // mCollectionBookmarkIds.
            for (Map.Entry<BookmarkIdentifier, ApiCallBase> entry : mBookmarkCalls.entrySet()) {
                if (entry.getValue() == call && entry.getKey() instanceof BookmarkIdentifier.Collection) {
                    BookmarkIdentifier identifier = entry.getKey();
                    mCollectionBookmarkIds.put(((BookmarkIdentifier.Collection) identifier).getId(), ((ApiDeleteBookmark) call).getBookmarkId());
                    dispatch(l -> l.onBookmarkLocally(identifier, true));
                    break;
                }
            }
            // For a collection delete, bookmark is null here.
            dispatch(l -> l.onBookmarkDeleteFail(bookmark, response));
        }
    };

    private final LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            // Bookmarks belong to one location, so all are dropped before the new location's list
            // is loaded.
            clearData();
            loadBookmarksIfNeeded();
        }
    };

    private final UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean success) {
            // Clears on a failed login as well, and loads only when a user is now logged in.
            clearData();
            if (success) loadBookmarksIfNeeded();
        }
    };

    //---------- listeners ----------//
    public interface WatchlistListener {
        void onBookmarksLoadSuccess();
        void onBookmarksListChange();

        /** Sent at once for a change the user made; again with false when an add fails. */
        void onBookmarkLocally(BookmarkIdentifier identifier, boolean bookmarked);

        void onBookmarkCreateSuccess(Bookmark bookmark);
        void onBookmarkCreateFail(BookmarkIdentifier identifier, ServerResponse response);

        void onBookmarkDeleteSuccess(BookmarkIdentifier identifier);
        void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse response);
        void onBookmarkRemoved(Bookmark bookmark);
    }
}
