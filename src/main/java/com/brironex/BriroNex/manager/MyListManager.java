/*
 * Keeps the signed-in user's bookmark list for the current location in memory, loads it from the
 * server, and turns each enabled bookmark into a display item through an asynchronous filter task.
 * Bookmarks are held both in an ordered list and in a map keyed by (type, item id). Heroes are
 * looked up first among the location's heroes and then among heroes fetched by id. Adding and
 * removing change local state at once and then send a put or delete call; on failure, the entry
 * saved in mPreviousBookmarks is put back or the optimistic entry is removed. Location, user and
 * hero events from other managers reset or refresh this state, and changes reach MyListListener
 * instances through the notify methods.
 */
package com.brironex.BriroNex.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Pair;
import android.util.SparseArray;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.BriroNex.activity.RegistrationActivity;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.interfaces.FilterTaskListener;
import com.brironex.BriroNex.manager.filter.FilterBookmarksTask;
import com.brironex.BriroNex.manager.filter.FilterResult;
import com.brironex.BriroNex.manager.filter.HeroDisplay;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleHeroesListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.ShowGroup;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.ShowBookmark;
import com.brironex.data.bookmark.ShowGroupBookmark;
import com.brironex.data.contentful.Location;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.ShowGroupHero;
import com.brironex.data.hero.ShowHero;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCallBase;
import com.brironex.server.api.call.ApiDeleteBookmark;
import com.brironex.server.api.call.ApiGetBookmarks;
import com.brironex.server.api.call.ApiGetHeroes;
import com.brironex.server.api.call.ApiPostBookmarksOrder;
import com.brironex.server.api.call.ApiPutBookmark;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiBookmarkParser;
import com.brironex.server.api.response.parser.ApiBookmarksParser;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.ui.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a singleton class that deals with the bookmarks.
 * To use it, you need to add a MyListListener. You can check if the bookmarks is loading with the method isLoadingBookmarks.
 */
public class MyListManager extends ObservableBase<MyListManager.MyListListener> {

    /**
     * Set only when the get-bookmarks call succeeds, and reset on a location change, on a login
     * state change and in clearUserData; while it is true, loadBookmarksIfNeeded sends nothing.
     */
    private boolean mBookmarksLoadedForLocationAndUser = false;
    /**
     * Display order of bookmarks. addBookmark inserts new ones at index 0, and
     * updateBookmarksOrder replaces the whole list. Disabled entries stay here until the delete
     * call succeeds, so readers filter on isEnabled.
     */
    private ArrayList<Bookmark> mBookmarks = new ArrayList<>();
    /**
     * The same bookmark objects as mBookmarks, keyed by (type, item id), so isShowBookmarked and
     * bookmarkItem can look them up without scanning the list.
     */
    private Map<Pair<Bookmark.Type, Integer>, Bookmark> mBookmarksMap = new HashMap<>();
    /**
     * Filled in bookmarkItem when a removal starts with no call in progress, and cleared for that
     * key when an add starts; restorePreviousBookmark re-enables the entry stored here.
     */
    private Map<Pair<Bookmark.Type, Integer>, Bookmark> mPreviousBookmarks = new HashMap<>(); //Only used to undo a bookmark if it fails
    /**
     * Latest put or delete call for each (type, item id), so a repeated request can be skipped or
     * the opposite request can be cancelled.
     */
    private Map<Pair<Bookmark.Type, Integer>, ApiCallBase> mApiBookmarksCalls = new HashMap<>();
    /**
     * Heroes of the current location keyed by (type, item id), including the heroes nested inside
     * show groups; rebuilt from scratch on each location hero load.
     */
    private Map<Pair<Bookmark.Type, Integer>, HeroBase> mLocationHeroesMap = new HashMap<>();
    /**
     * Heroes fetched one by one by id for bookmarks that are absent from the location map; cleared
     * by clearData but not by clearUserData.
     */
    private Map<Pair<Bookmark.Type, Integer>, HeroBase> mIdHeroesMap = new HashMap<>();
    /**
     * Filter task output for each bookmark; cleared and refilled on each finished filter run and
     * read by getHeroes and getUnseenHeroes.
     */
    private Map<Bookmark, HeroDisplay> mBookmarkHeroes = new HashMap<>();
    private SparseArray<Object> mApiPatchBookmarkCalls = new SparseArray<>();
    private static MyListManager sInstance;
    private final Resources mResources;
    /**
     * Only the latest filter run is kept; filterBookmarks cancels the previous one before it
     * starts another.
     */
    private FilterBookmarksTask mFilterTask;
    /**
     * Kept so that a load for the same location is not sent twice, and a load for another location
     * can be cancelled.
     */
    private ApiGetBookmarks mApiGetBookmarks;
    /**
     * Kept so that a newer order update for the same location can cancel the pending one.
     */
    private ApiPostBookmarksOrder mApiPostBookmarksOrder;

    /**
     * Registers with the three other managers' singletons, so those must exist before initialize
     * runs.
     */
    private MyListManager(Resources resources){
        mResources = resources;
        LocationsManager.getInstance().addListener(mLocationsListener);
        UserManager.getInstance().addListener(mUserListener);
        HeroesManager.getInstance().addListener(mHeroesListener);
    }

    /**
     * Only the first call creates the instance; later calls ignore their Resources argument.
     * getInstance returns null until this has run.
     */
    public static void initialize(Resources resources){
        if(sInstance == null){
            sInstance = new MyListManager(resources);
        }
    }

    public static MyListManager getInstance(){
        return sInstance;
    }

    /**
     * The hero load is requested even when bookmarks are already loaded, because filterBookmarks
     * needs the location heroes. A load already running for the same location is left alone; one
     * running for another location is cancelled and replaced.
     */
    public void loadBookmarksIfNeeded() {
        if (!UserManager.getInstance().isLoggedIn()) return;

        HeroesManager.getInstance().loadHeroesIfNeeded();

        if (mBookmarksLoadedForLocationAndUser) return;

        // getCurrentLocation() is dereferenced directly, so a current location must exist whenever
        // a logged-in user reaches this point.
        int locationId = LocationsManager.getInstance().getCurrentLocation().getId();

        if (mApiGetBookmarks != null && mApiGetBookmarks.isInProgress()) {
            if (mApiGetBookmarks.getLocationId() == locationId) //We're already loading it
                return;

            mApiGetBookmarks.cancel();
        }

        mApiGetBookmarks = new ApiGetBookmarks(mGetBookmarksCallback, locationId);
        mApiGetBookmarks.send();
    }

    /**
     * This will return if MyListManager is truly loading, or if it is
     * just waiting on something else (e.g. HeroesManager to finish loading, or FilterTask to finish).
     * @return Whether or not MyListManager is truly loading bookmarks.
     */
    public boolean isLoadingBookmarks(){
        // True while any of three things runs: the hero load, the bookmarks call, or a filter task
        // that has not reached FINISHED (a pending task counts too).
        return HeroesManager.getInstance().isLoadingHeroes()
                || (mApiGetBookmarks != null && mApiGetBookmarks.isInProgress())
                || (mFilterTask != null && mFilterTask.getStatus() != AsyncTask.Status.FINISHED);
    }

    /**
     * Clears the hero maps as well as the user data; called when the location changes.
     */
    private void clearData(){
        mLocationHeroesMap.clear();
        mIdHeroesMap.clear();
        clearUserData();
    }

    /**
     * Keeps the hero maps because they depend on the location, not the user. Only the references
     * to running calls are dropped here, after the calls still in progress are cancelled.
     */
    private void clearUserData(){
        // Running calls are cancelled before their references are cleared below, since once
        // mApiBookmarksCalls is emptied they can no longer be reached from here.
        if (mApiGetBookmarks != null && mApiGetBookmarks.isInProgress()) {
            mApiGetBookmarks.cancel();
        }
        for (ApiCallBase call : mApiBookmarksCalls.values()) {
            if (call != null && call.isInProgress()) {
                call.cancel();
            }
        }
        mBookmarks.clear();
        mBookmarksMap.clear();
        mApiBookmarksCalls.clear();
        mPreviousBookmarks.clear();
        mBookmarkHeroes.clear();
        mBookmarksLoadedForLocationAndUser = false;
        // Listeners are told even when the list was already empty.
        notifyBookmarksListChange();
    }

    LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            // clearData resets the flag too; the reload afterwards sends a request only if a user
            // is logged in.
            mBookmarksLoadedForLocationAndUser = false;
            clearData();
            loadBookmarksIfNeeded();
        }
    };

    /**
     * Assigns a new map instead of clearing the old one, so the old map object is never modified.
     */
    private void createLocationHeroesMap(ArrayList<HeroBase> heroes) {
        mLocationHeroesMap = new HashMap<>();
        for (int i = 0; i < heroes.size(); i++) {
            HeroBase hero = heroes.get(i);
            addHeroToMap(mLocationHeroesMap, hero);
        }
    }

    /**
     * A show group is stored under its own id, and each hero inside it is stored recursively under
     * its own key, so a bookmarked show can be found even when only its group is among the
     * location heroes. Heroes of other classes are skipped because type stays null. Example: a
     * group with id 7 holding shows 3 and 4 adds (SHOW,3), (SHOW,4) and then (SHOW_GROUP,7).
     */
    private void addHeroToMap(Map<Pair<Bookmark.Type, Integer>, HeroBase> map, HeroBase hero) {
        int id = -1;
        Bookmark.Type type = null;
        if (hero instanceof ShowHero) {
            ShowHero showHero = (ShowHero) hero;
            id = showHero.getShow().getId();
            type = Bookmark.Type.SHOW;
        } else if (hero instanceof ShowGroupHero) {
            ShowGroupHero showGroupHero = (ShowGroupHero) hero;
            ShowGroup showGroup = showGroupHero.getShowGroup();
            type = Bookmark.Type.SHOW_GROUP;
            id = showGroup.getId();

            for (int showIndex = 0; showIndex < showGroup.getHeroes().size(); showIndex++){
                addHeroToMap(map, showGroup.getHeroes().get(showIndex));
            }
        }

        if (type != null) {
            Pair<Bookmark.Type, Integer> pair = new Pair<>(type, id);
            // When a key is seen twice, the hero put last is kept.
            map.put(pair, hero);
        }
    }

    HeroesManager.HeroesListener mHeroesListener = new SimpleHeroesListener() {
        @Override
        public void onLocationHeroesLoaded(int locationId, ArrayList<HeroBase> heroes) {
            // The location map is rebuilt and filtering runs again, since bookmarks may be waiting
            // for these heroes.
            createLocationHeroesMap(heroes);
            filterBookmarks();
        }

        @Override
        public void onLocationHeroesFailed(int locationId, ServerResponse response) {
            // A hero load failure reaches listeners as a bookmark load failure.
            notifyBookmarksLoadFail(response);
        }

        @Override
        public void onIdsHeroesLoaded(ApiGetHeroes.HeroType type, ArrayList<Integer> ids, ArrayList<HeroBase> heroes) {
            for (int i = 0; i < heroes.size(); i++) {
                HeroBase hero = heroes.get(i);
                int id;
                Bookmark.Type bookmarkType;
                if (hero instanceof ShowHero) {
                    bookmarkType = Bookmark.Type.SHOW;
                    id = ((ShowHero) hero).getShow().getId();
                } else if (type == ApiGetHeroes.HeroType.SHOW_GROUP) {
                    bookmarkType = Bookmark.Type.SHOW_GROUP;
                    id = ((ShowGroupHero) hero).getShowGroup().getId();
                } else {
                    continue;
                }

                mIdHeroesMap.put(new Pair<>(bookmarkType, id), hero);
            }

            // Filtering again gives the waiting bookmarks their heroes. Any bookmark whose hero is
            // still absent is requested again by filterBookmarks.
            filterBookmarks();
        }
    };

    UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean wasLogin) {
            mBookmarksLoadedForLocationAndUser = false;
            if (wasLogin) {
                loadBookmarksIfNeeded();
            } else {
                clearUserData();
            }
        }
    };

    ApiCallback<ApiBookmarksParser> mGetBookmarksCallback = new ApiCallback<ApiBookmarksParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiBookmarksParser parser) {
            // Set before the bookmarks are added, so listeners called below already see the loaded
            // state.
            mBookmarksLoadedForLocationAndUser = true;
            ArrayList<Bookmark> bookmarks = parser.getBookmarks();

            // A server bookmark with the same type and item id as one already held updates that
            // entry in place instead of adding a duplicate.
            for (int i = bookmarks.size() - 1; i >= 0; i--) {
                //Add from back to front because addBookmark inserts at the beginning,
                //so the list keeps the order returned by the server.
                addBookmark(bookmarks.get(i));
            }

            // Success is announced before filtering starts, so until the filter run finishes,
            // getHeroes returns unavailable placeholders for bookmarks without a display.
            notifyBookmarksLoadSuccess();
            filterBookmarks();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            notifyBookmarksLoadFail(response);
        }
    };

    ApiCallback<ApiBookmarkParser> mPutBookmarkCallback = new ApiCallback<ApiBookmarkParser>() {

        @Override
        public void onSuccess(ServerCallBase call, ApiBookmarkParser parser) {
            // Through addBookmark, the server's bookmark either updates the local entry with the
            // same type and item id or, if there is none, is inserted at the front; a null
            // bookmark is ignored there.
            Bookmark bookmark = parser.getBookmark();

            addBookmark(bookmark);
            // Listeners are notified even when the parsed bookmark is null; only the analytics
            // call checks for null.
            notifyBookmarkCreateSuccess(bookmark);

            if (call instanceof ApiPutBookmark) {
                if(bookmark != null) {
                    AnalyticsFields.Source source = ((ApiPutBookmark)call).getSource();
                    SegmentManager.getInstance().trackUpdateBookmark(true, bookmark.getItemId(), source, bookmark.getType());
                }
            }
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // The cast assumes this callback is only given to ApiPutBookmark calls, as in
            // bookmarkItem. The undo either re-enables the entry saved in mPreviousBookmarks or
            // removes the optimistic entry.
            ApiPutBookmark putCall = (ApiPutBookmark) call;
            restorePreviousBookmark(putCall.getType(), putCall.getId());
            notifyBookmarkCreateFail(putCall.getType(), putCall.getId(), response);
        }
    };

    ApiCallback<ApiNullParser> mDeleteBookmarkCallback = new ApiCallback<ApiNullParser>() {

        @Override
        public void onSuccess(ServerCallBase call, ApiNullParser parser) {
            ApiDeleteBookmark deleteBookmarkCall = (ApiDeleteBookmark) call;
            // Looked up by server id, because the delete call carries only that id; until now the
            // entry stayed in the list in a disabled state.
            Bookmark bookmark = getBookmark(deleteBookmarkCall.getBookmarkId());
            if (bookmark != null) {
                // Removal from both collections happens only once the server has accepted the
                // delete, so a failure before this point can still restore the entry.
                removeBookmark(bookmark);
                notifyBookmarkDeleteSuccess(bookmark.getType(), bookmark.getItemId());
            }
            if(bookmark != null)
                SegmentManager.getInstance().trackUpdateBookmark(false, bookmark.getItemId(), deleteBookmarkCall.getSource(), bookmark.getType());
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            ApiDeleteBookmark deleteBookmarkCall = (ApiDeleteBookmark) call;
            // If the bookmark is no longer in the list, for example after clearUserData, nothing
            // is restored and listeners receive a null bookmark.
            Bookmark bookmark = getBookmark(deleteBookmarkCall.getBookmarkId());

            if (bookmark != null){
                restorePreviousBookmark(bookmark.getType(), bookmark.getItemId());
            }
            notifyBookmarkDeleteFail(bookmark, response);
        }
    };

    /**
     * Pairs each enabled bookmark with a hero, runs the filter task over those heroes, and then
     * requests by id the heroes for bookmarks that had none. Until location heroes are loaded, it
     * only cancels the previous task.
     */
    private void filterBookmarks() {
        if (mFilterTask != null) {
            mFilterTask.cancel(true);
        }

        if (!HeroesManager.getInstance().isHeroesLoadedForLocation()) return;

        final ArrayList<Bookmark> filteredBookmarks = new ArrayList<>();
        ArrayList<HeroBase> heroes = new ArrayList<>();
        ArrayList<Bookmark> nonFilteredBookmarks = new ArrayList<>(); //Bookmarks without a known hero; their heroes are loaded by id below.

        for (int i = 0; i < mBookmarks.size(); i++) {
            final Bookmark bookmark = mBookmarks.get(i);
            if (!bookmark.isEnabled()) continue;

            Pair<Bookmark.Type, Integer> pair = new Pair<>(bookmark.getType(), bookmark.getItemId());
            HeroBase hero = mLocationHeroesMap.get(pair);
            if (hero == null) {
                //Fall back to the heroes loaded by id
                hero = mIdHeroesMap.get(pair);
            }

            // A bookmark without a hero is still added, with a null hero, so filteredBookmarks and
            // heroes stay aligned index by index; the listener below depends on that alignment.
            if (hero == null) {
                nonFilteredBookmarks.add(bookmark);
            }

            filteredBookmarks.add(bookmark);
            heroes.add(hero);
        }

        // Results are matched to filteredBookmarks by position, so the task must return its
        // displays in the same order as the heroes it was given.
        mFilterTask = new FilterBookmarksTask(mResources, heroes, new FilterTaskListener() {
            @Override
            public void onHeroesFiltered(FilterResult filterResult) {
                ArrayList<HeroDisplay> resultHeroes = filterResult.heroes;
                // Cleared first, so bookmarks that are no longer enabled lose their display.
                mBookmarkHeroes.clear();
                for (int i = 0; i < resultHeroes.size(); i++) {
                    Bookmark bookmark = filteredBookmarks.get(i);
                    HeroDisplay hero = resultHeroes.get(i);
                    hero.setObject(bookmark);
                    mBookmarkHeroes.put(bookmark, hero);
                }
                notifyBookmarksHeroesFiltered();
                notifyBookmarksListChange();
            }
        });
        mFilterTask.execute();

        // One call per missing hero, each with a single id. Each arrival triggers another filter
        // run through onIdsHeroesLoaded, and each run requests again any heroes still missing.
        for (int i = 0; i < nonFilteredBookmarks.size(); i++){
            Bookmark bookmark = nonFilteredBookmarks.get(i);
            ApiGetHeroes.HeroType type;
            if (bookmark.getType() == Bookmark.Type.SHOW) {
                type = ApiGetHeroes.HeroType.SHOW;
            } else if (bookmark.getType() == Bookmark.Type.SHOW_GROUP) {
                type = ApiGetHeroes.HeroType.SHOW_GROUP;
            } else {
                continue;
            }

            ArrayList<Integer> ids = new ArrayList<>(1);
            ids.add(bookmark.getItemId());
            HeroesManager.getInstance().loadHeroesForIds(type, ids);
        }
    }

    /**
     * Counts only enabled bookmarks, so items removed locally whose delete call has not finished
     * are excluded.
     */
    public int getBookmarksCount() {
        int count = 0;
        for (int i = 0; i < mBookmarks.size(); i++){
            if (mBookmarks.get(i).isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Empty until location heroes are loaded. Each enabled bookmark gives its filtered display or
     * an unavailable placeholder, so the result follows mBookmarks order and its size equals
     * getBookmarksCount().
     */
    public ArrayList<HeroDisplay> getHeroes(){
        ArrayList<HeroDisplay> heroesFiltered = new ArrayList<>();
        if (!HeroesManager.getInstance().isHeroesLoadedForLocation()) {
            return heroesFiltered;
        }

        for (int i = 0; i < mBookmarks.size(); i++) {
            Bookmark bookmark = mBookmarks.get(i);
            if (bookmark.isEnabled()) {
                HeroDisplay filteredHero = mBookmarkHeroes.get(bookmark);
                if (filteredHero == null) {
                    filteredHero = HeroDisplay.createUnavailableHeroDisplay();
                }
                heroesFiltered.add(filteredHero);
            }
        }
        return heroesFiltered;
    }

    /**
     * Unlike getHeroes, this does not check whether heroes are loaded: before a filter run, every
     * unseen enabled bookmark appears as an unavailable placeholder.
     */
    public ArrayList<HeroDisplay> getUnseenHeroes(){
        ArrayList<HeroDisplay> heroesFiltered = new ArrayList<>();
        for (int i = 0; i < mBookmarks.size(); i++) {
            Bookmark bookmark = mBookmarks.get(i);
            if (!bookmark.hasSeen() && bookmark.isEnabled()) {
                HeroDisplay filteredHero = mBookmarkHeroes.get(bookmark);

                if (filteredHero == null) {
                    filteredHero = HeroDisplay.createUnavailableHeroDisplay();
                }

                heroesFiltered.add(filteredHero);
            }
        }

        return heroesFiltered;
    }

    /**
     * Linear search by server id; returns null when no bookmark has that id.
     */
    private Bookmark getBookmark(int bookmarkId) {
        for (int i = 0; i < mBookmarks.size(); i++) {
            if (mBookmarks.get(i).getId() == bookmarkId) {
                return mBookmarks.get(i);
            }
        }
        return null;
    }

    /**
     * Will add the bookmark to the beginning of the array, or update the existing bookmark
     * with the same type and item id.
     * @return The index of the existing bookmark, or -1 if the bookmark was added.
     */
    private int addBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return -1;
        }

        // Entries match on type and item id, not on server id, so a server response updates the
        // optimistic local entry. Example: with SHOW 12 at index 2, adding a server SHOW 12
        // returns 2.
        int bookmarkIndex = -1;
        for (int i = 0; i < mBookmarks.size(); i++) {
            Bookmark currBookmark = mBookmarks.get(i);
            if (currBookmark.getType() == bookmark.getType()
                    && currBookmark.getItemId() == bookmark.getItemId()) {
                bookmarkIndex = i;
                break;
            }
        }

        if (bookmarkIndex != -1) {   //Bookmark already exists
            // The map is not touched here because it already points to this same object.
            mBookmarks.get(bookmarkIndex).updateBookmark(bookmark);
        } else {
            mBookmarks.add(0, bookmark);
            mBookmarksMap.put(new Pair<>(bookmark.getType(), bookmark.getItemId()), bookmark);
        }

        return bookmarkIndex;
    }

    public boolean isShowBookmarked(int showId) {
        // A disabled entry, which is a removal waiting for the server, counts as not bookmarked.
        Bookmark bookmark = mBookmarksMap.get(new Pair<>(Bookmark.Type.SHOW, showId));
        return bookmark != null && bookmark.isEnabled();
    }

    public boolean isShowGroupBookmarked(int showGroupId) {
        Bookmark bookmark = mBookmarksMap.get(new Pair<>(Bookmark.Type.SHOW_GROUP, showGroupId));
        return bookmark != null && bookmark.isEnabled();
    }

    /**
     * Used when a failed add has nothing to restore: drops the entry from both collections and
     * returns it, or returns null if the key was not in the map.
     */
    private Bookmark removeBookmark(Bookmark.Type type, int itemId) {
        Bookmark bookmarkRemoved = mBookmarksMap.remove(new Pair<Bookmark.Type, Integer>(type, itemId));
        if (bookmarkRemoved != null) {
            mBookmarks.remove(bookmarkRemoved);
        }
        return bookmarkRemoved;
    }

    /**
     * The list removal uses the object itself; the map removal uses its (type, item id) key.
     */
    private void removeBookmark(Bookmark bookmark) {
        if (bookmark == null) return;
        mBookmarks.remove(bookmark);
        mBookmarksMap.remove(new Pair<>(bookmark.getType(), bookmark.getItemId()));
    }

    /**
     * Example: removing SHOW 5 stored its bookmark in mPreviousBookmarks; if the delete then
     * fails, the bookmark is re-enabled and addBookmark returns its current index, because it was
     * only disabled. With no stored entry, the optimistic entry is removed, and listeners get that
     * bookmark, or null if none was found.
     */
    private void restorePreviousBookmark(Bookmark.Type type, int itemId) {
        Pair<Bookmark.Type, Integer> key = new Pair<>(type, itemId);
        Bookmark previousBookmark = mPreviousBookmarks.get(key);
        if (previousBookmark != null) {
            previousBookmark.setEnabled(true);
            int newIndex = addBookmark(previousBookmark);
            notifyBookmarkRestored(newIndex, previousBookmark, mBookmarkHeroes.get(previousBookmark));
        } else {
            notifyBookmarkRemoved(removeBookmark(type, itemId));
        }
    }

    /**
     * Adds or removes the bookmark. The change happens locally before the call responds.
     * (If the call fails, it is undone locally).
     * @param activity The ActivityBase that initiated this bookmark. This is required in case the user must register before the bookmark may take effect.
     * @param type The type being bookmarked.
     * @param itemId The itemId being bookmarked.
     * @param isBookmarking If true, the item is being added to the list. If false, it is being removed.
     * @param source The AnalyticsFields.Source where the bookmark was initiated.
     */
    public void bookmarkItem(final ActivityBase activity, final Bookmark.Type type, final int itemId, final boolean isBookmarking, final AnalyticsFields.Source source) {
        // A logged-out user sees a dialog. OK opens registration, and if a user is logged in when
        // it returns, the same request is retried from the start; Cancel does nothing.
        if (!UserManager.getInstance().isLoggedIn()){
            Resources resources = activity.getResources();

            DialogUtils.showOkCancelMessage(activity, resources.getString(R.string.bookmark_logged_out_dialog_title), resources.getString(R.string.bookmark_logged_out_dialog_message), resources.getString(R.string.cross_app_ok), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which){
                    SegmentManager.getInstance().setRegistrationIntent(AnalyticsFields.Intent.BOOKMARK);

                    activity.startActivityForResult(RegistrationActivity.newInstance(activity, source, true, false), 500, new ActivityBase.ActivityResultListener(){
                        @Override
                        public void onActivityResult(int resultCode, Intent data){
                            if (UserManager.getInstance().isLoggedIn()){
                                bookmarkItem(activity, type, itemId, isBookmarking, source);
                            }
                        }
                    });
                }
            }, resources.getString(R.string.cross_app_cancel), null);
            return;
        }

        Pair<Bookmark.Type, Integer> key = new Pair<>(type, itemId);

        Bookmark bookmark = mBookmarksMap.get(key);
        ApiCallBase existingCall = mApiBookmarksCalls.get(key);

        // A matching call already in progress makes this a duplicate request and it is dropped. An
        // opposite call is cancelled instead, and mPreviousBookmarks is left unchanged, so an undo
        // still refers to the state before the first action.
        if (existingCall != null && existingCall.isInProgress()){
            if ((isBookmarking && existingCall instanceof ApiPutBookmark) ||
                    (!isBookmarking && existingCall instanceof ApiDeleteBookmark)) {
                //If the request being made is the same as these already inProgress, then skip it
                return;
            } else {
                existingCall.cancel();
            }
        } else  if (isBookmarking) {
            // Starting an add clears any saved entry, so if the add fails, restorePreviousBookmark
            // removes the bookmark instead of restoring an older one.
            mPreviousBookmarks.remove(key);
        } else if (bookmark != null) {
            mPreviousBookmarks.put(key, bookmark);
        }

        //If you're removing a bookmark that doesn't exist, we can just ignore this call.
        if (!isBookmarking && bookmark == null) {
            return;
        }

        ApiCallBase apiCall = null;
        if (isBookmarking) {
            // An existing entry, possibly disabled by an earlier removal, is re-enabled in place.
            // Otherwise a new local bookmark is created for SHOW or SHOW_GROUP; any other type
            // stops here with no call and no notification.
            if (bookmark != null){
                bookmark.setEnabled(true);
            } else {
                if (type == Bookmark.Type.SHOW) {
                    bookmark = new ShowBookmark(itemId);
                } else if (type == Bookmark.Type.SHOW_GROUP) {
                    bookmark = new ShowGroupBookmark(itemId);
                } else {
                    return;
                }
                addBookmark(bookmark);
            }
            apiCall = new ApiPutBookmark(mPutBookmarkCallback, type, itemId, source);
        } else {
            // Removal only disables the entry; it leaves the list once the delete call succeeds. A
            // bookmark whose id is -1 gets no delete call and stays disabled locally.
            bookmark.setEnabled(false);
            int bookmarkId = bookmark.getId();
            if (bookmarkId != -1) {
                apiCall = new ApiDeleteBookmark(mDeleteBookmarkCallback, bookmarkId, source);
            }
        }

        // Listeners hear of the change before any server call is sent.
        notifyBookmarkLocally(type, itemId, isBookmarking);

        // An add runs the filter again so the new item gets a display. A removal only notifies,
        // since getHeroes already skips disabled entries.
        if (isBookmarking) {
            filterBookmarks();
        } else {
            notifyBookmarkRemoved(bookmark);
        }

        if (apiCall != null) {
            // Stored before sending, so a later request for the same key can find this call.
            mApiBookmarksCalls.put(key, apiCall);
            apiCall.send();
        }
    }

    public void updateBookmarksOrder(List<HeroDisplay> heroesDisplays) {
        // Rebuilds the list from the bookmarks attached to the given displays, in their order,
        // skipping null displays and displays that do not carry a Bookmark.
        mBookmarks = new ArrayList<>();
        for (int i = 0; i < heroesDisplays.size(); i++) {
            HeroDisplay heroDisplay = heroesDisplays.get(i);
            if (heroDisplay == null) continue;

            Object object = heroDisplay.getObject();
            if (object instanceof Bookmark) {
                mBookmarks.add((Bookmark) object);
            }
        }

        int locationId = LocationsManager.getInstance().getCurrentLocation().getId();

        // An order call in progress for another location is left running; only one for the same
        // location is cancelled.
        if (mApiPostBookmarksOrder != null && mApiPostBookmarksOrder.isInProgress()) {
            if (mApiPostBookmarksOrder.getLocationId() == locationId) {
                //Cancel the pending order update for this location, a new one is sent below.
                mApiPostBookmarksOrder.cancel();
            }
        }

        // Only ids other than -1 are sent. Example: an order of [A id 4, B id -1, C id 9] sends
        // [4, 9].
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < mBookmarks.size(); i++){
            Bookmark bookmark = mBookmarks.get(i);
            if (bookmark != null && bookmark.getId() != -1) {
                ids.add(bookmark.getId());
            }
        }

        // With a null callback, this manager does not handle the result.
        mApiPostBookmarksOrder = new ApiPostBookmarksOrder(null, locationId, ids);
        mApiPostBookmarksOrder.send();
    }

    /**
     * This will return true if the heroDisplay corresponds to this bookmark, and if it corresponds to the same items
     * @param heroDisplay The HeroDisplay to compare
     * @param bookmark The bookmark to compare
     * @return true if the heroDisplay corresponds to this bookmark, and if it corresponds to the same items
     */
    public static boolean isHeroDisplayOfBookmark(HeroDisplay heroDisplay, Bookmark bookmark) {
        if (heroDisplay == null || bookmark == null) return false;
        Object object = heroDisplay.getObject();
        // A display with an attached bookmark matches on type and item id. Otherwise its full hero
        // is compared: a ShowHero only against a SHOW bookmark, and a ShowGroupHero only against a
        // SHOW_GROUP bookmark.
        if (object instanceof Bookmark) {
            Bookmark heroDisplayBookmark = (Bookmark) object;

            if(heroDisplayBookmark.getType() == bookmark.getType() && heroDisplayBookmark.getItemId() == bookmark.getItemId()) {
                return true;
            }
        } else {
            HeroBase heroBase = heroDisplay.getFullHero();
            if (heroBase != null) {
                int id = -1;
                Bookmark.Type type = bookmark.getType();
                if (heroBase instanceof ShowHero && type == Bookmark.Type.SHOW) {
                    id = ((ShowHero) heroBase).getShow().getId();
                } else if (heroBase instanceof ShowGroupHero && type == Bookmark.Type.SHOW_GROUP) {
                    id = ((ShowGroupHero) heroBase).getShowGroup().getId();
                } else {
                    return false;
                }

                // A hero id of -1 never matches.
                if (id != -1) {
                    return id == bookmark.getItemId();
                }
            }
        }
        return false;
    }

    public static String getBookmarkFailMessage(Resources resources, boolean bookmarkAdded) {
        // true selects the add-failure text; false selects the delete-failure text.
        return resources.getString(bookmarkAdded ? R.string.my_list_bookmark_add_fail : R.string.my_list_bookmark_delete_fail);
    }

    /**
     * Like every notify method below, walks the listeners from last to first and skips entries
     * whose get() returns null.
     */
    private void notifyBookmarksLoadSuccess() {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarksLoadSuccess();
            }
        }
    }

    private void notifyBookmarksLoadFail(ServerResponse response) {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarksLoadFail(response);
            }
        }
    }

    private void notifyBookmarkLocally(Bookmark.Type type, int id, boolean bookmarked) {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarkLocally(type, id, bookmarked);
            }
        }
    }

    private void notifyBookmarkCreateSuccess(Bookmark bookmark) {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarkCreateSuccess(bookmark);
            }
        }
    }

    /**
     * type and id come from the put call, because no server bookmark exists for a failed create.
     */
    private void notifyBookmarkCreateFail(Bookmark.Type type, int id, ServerResponse response) {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarkCreateFail(type, id, response);
            }
        }
    }

    private void notifyBookmarkDeleteSuccess(Bookmark.Type type, int itemId) {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarkDeleteSuccess(type, itemId);
            }
        }
    }

    /**
     * bookmark is null when the deleted id was no longer in the list.
     */
    private void notifyBookmarkDeleteFail(Bookmark bookmark, ServerResponse response) {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarkDeleteFail(bookmark, response);
            }
        }
    }

    private void notifyBookmarksListChange() {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarksListChange();
            }
        }
    }

    private void notifyBookmarksHeroesFiltered() {
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarksHeroesFiltered();
            }
        }
    }

    /**
     * bookmark may be null when restorePreviousBookmark found nothing to remove.
     */
    private void notifyBookmarkRemoved(Bookmark bookmark){
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarkRemoved(bookmark);
            }
        }
    }

    /**
     * index is the list position of the re-enabled entry, or -1 if it had to be added again;
     * heroDisplay is null when that bookmark has no filtered display.
     */
    private void notifyBookmarkRestored(int index, Bookmark bookmark, HeroDisplay heroDisplay){
        MyListListener listener;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onBookmarkRestored(index, bookmark, heroDisplay);
            }
        }
    }

    /**
     * Callbacks for every bookmark event; each one is delivered to all registered listeners that
     * are still reachable.
     */
    public interface MyListListener {
        /**
         * Fired straight after a local add or remove, before the server responds.
         */
        void onBookmarkLocally(Bookmark.Type type, int id, boolean bookmarked);

        /**
         * Fired after clearing user data and after each finished filter run.
         */
        void onBookmarksListChange();

        void onBookmarkCreateSuccess(Bookmark bookmark);

        void onBookmarkCreateFail(Bookmark.Type type, int id, ServerResponse response);

        void onBookmarkDeleteSuccess(Bookmark.Type type, int id);

        void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse response);
        /**
         * Fired for a local removal, and when a failed add is undone with nothing to restore.
         */
        void onBookmarkRemoved(Bookmark bookmark);

        void onBookmarkRestored(int index, Bookmark bookmark, HeroDisplay heroDisplay);

        void onBookmarksLoadSuccess();

        void onBookmarksLoadFail(ServerResponse response);

        /**
         * Fired when the filter task finishes, just before onBookmarksListChange.
         */
        void onBookmarksHeroesFiltered();
    }
}
