/*
 * Keeps the recent-search list for the current location in memory, reloading it from
 * PreferencesManager when LocationsManager reports a location change and writing it back after
 * each change. Entries whose show ShowsManager does not hold in its cache are pruned whenever the
 * list is read. search sends a unified search request and turns the reply into one of three
 * listener events: a page of show summaries, no results, or an error. PreferencesManager must be
 * initialized before this class, since the constructor reads from it.
 */
package com.brironex.BriroNex.manager;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.data.SearchRecord;
import com.brironex.data.SearchResultItem;
import com.brironex.data.Show;
import com.brironex.data.ShowSummary;
import com.brironex.data.contentful.Location;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiUnifiedSearch;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiUnifiedSearchParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to three recent searches, newest first, stored separately per location, and searches
 * shows for its listeners.
 */
public class SearchManager extends ObservableBase<SearchManager.Listener> {
    public interface Listener {
        void onSearchResultsLoaded(List<ShowSummary> showSummaries, int resultOffset, int totalResultCount);
        void onSearchResultsLoadedNoResults();
        void onSearchResultsLoadedError();
    }

    private static SearchManager sInstance;

    /**
     * Holds the list for the location loaded last; it is replaced, not merged, on a location
     * change.
     */
    private ArrayList<SearchRecord> mRecentSearches;

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new SearchManager();
        }
    }
    public static SearchManager getInstance() {
        return sInstance;
    }

    private SearchManager() {
        LocationsManager.getInstance().addListener(mLocationsListener);

        // load recent searches
        Location currentLocation = LocationsManager.getInstance().getCurrentLocation();
        loadRecentSearches(currentLocation.getId());
    }

    private void loadRecentSearches(int locationId) {
        // The TypeToken keeps the generic element type so Gson rebuilds SearchRecord objects
        // rather than plain maps.
        Type type = new TypeToken<ArrayList<SearchRecord>>(){}.getType();
        // A missing or unparseable entry yields an empty list.
        mRecentSearches = PreferencesManager.getInstance().getObject(
                getRecentSearchesPrefKey(locationId),
                type,
                new ArrayList<SearchRecord>(3));
    }
    private void saveRecentSearches() {
        // The key comes from the current location, so after a location switch the list is written
        // to the new location's entry.
        int storedSearchLocationId = LocationsManager.getInstance().getCurrentLocation().getId();
        PreferencesManager.getInstance().putObject(
                getRecentSearchesPrefKey(storedSearchLocationId),
                mRecentSearches);
    }
    private String getRecentSearchesPrefKey(int locationId) {
        return "recent_searches_location_" + locationId;
    }

    public ArrayList<SearchRecord> getRecentSearches() {
        ArrayList<SearchRecord> toRemove = new ArrayList<>();
        for (SearchRecord search : mRecentSearches) {
            // With forceLoad false this only looks at the cache, so a show not loaded into
            // ShowsManager counts as gone and its record is dropped.
            Show show = ShowsManager.getInstance().getShow(search.getId(), false);
            if (show == null) {
                toRemove.add(search);
            }
        }

        // Pruning changes the stored list too, and the list is written back only when something
        // was removed.
        if (!CollectionUtils.isEmpty(toRemove)) {
            mRecentSearches.removeAll(toRemove);
            saveRecentSearches();
        }

        return mRecentSearches;
    }
    public void addRecentSearch(SearchRecord recentSearch) {
        if (TextUtils.isEmpty(recentSearch.getName())) {
            return;
        }

        // Removing an equal record first moves a repeated search to the front instead of listing
        // it twice. Example: adding B to [A, B, C] gives [B, A, C]; adding D gives [D, A, B],
        // since the third entry is dropped to keep three.
        mRecentSearches.remove(recentSearch);
        if (mRecentSearches.size() >= 3) {
            mRecentSearches.remove(2);
        }
        mRecentSearches.add(0, recentSearch);
        saveRecentSearches();
    }

    /**
     * Asks for the shows matching query in location, from offset on; at most limit of them go to
     * the listeners. A first page without shows is reported as no results.
     */
    public void search(String query, Location location, int offset, int limit) {
        new ApiUnifiedSearch(new ApiCallback<ApiUnifiedSearchParser>() {
            @Override
            public void onSuccess(ServerCallBase request, ApiUnifiedSearchParser parser) {
                List<ShowSummary> shows = new ArrayList<>();
                for (SearchResultItem item : parser.getResults()) {
                    // Only event items count, and at most limit of them are kept even if the reply
                    // holds more.
                    if (item instanceof SearchResultItem.Event && shows.size() < limit) {
                        shows.add(((SearchResultItem.Event) item).toShowSummary());
                    }
                }
                // An empty page after the first one is still passed on as loaded, with an empty
                // list and the server's total.
                if (offset == 0 && shows.isEmpty()) {
                    // The outer reference is needed because inside the anonymous callback the bare
                    // name notifyAll would resolve to Object's no-argument method.
                    SearchManager.this.notifyAll(Listener::onSearchResultsLoadedNoResults);
                } else {
                    SearchManager.this.notifyAll(listener -> listener.onSearchResultsLoaded(shows, offset, parser.getTotal()));
                }
            }

            @Override
            public void onFail(ServerCallBase request, ServerResponse response) {
                SearchManager.this.notifyAll(Listener::onSearchResultsLoadedError);
            }
        }, query, location.getId(), offset, null).send();
    }

    //---------- listeners ----------//
    private LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            // The in-memory list is swapped for the new location's stored one; nothing is saved
            // for the old location at this point.
            loadRecentSearches(newLocation.getId());
        }
    };
}
