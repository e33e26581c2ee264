/*
 * Keeps one shared set of filter params for the show lists and reruns the filter whenever they
 * change. Each setter changes the params and then goes through onFilterParamsChanged, which tells
 * listeners and calls filterHeroes. filterHeroes needs the current location's heroes; if they are
 * not loaded it asks HeroesManager to load them, and the heroes listener later recomputes days,
 * lottery, rush and deals and filters again. Genre and area buttons come from a separate server
 * call made once per location, and a location change resets the params and those groups.
 */
package com.brironex.BriroNex.manager.filter;

import android.content.res.Resources;

import com.brironex.BriroNex.interfaces.FilterTaskListener;
import com.brironex.BriroNex.manager.HeroesManager;
import com.brironex.BriroNex.manager.ObservableBase;
import com.brironex.BriroNex.manager.WatchlistManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleHeroesListener;
import com.brironex.data.DateNoTime;
import com.brironex.data.DayPart;
import com.brironex.data.Show;
import com.brironex.data.ShowGroup;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.contentful.Location;
import com.brironex.data.filter.AreasFilterGroup;
import com.brironex.data.filter.Filter;
import com.brironex.data.filter.FilterGroupBase;
import com.brironex.data.filter.FilterParams;
import com.brironex.data.filter.GenresFilterGroup;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.ShowGroupHero;
import com.brironex.data.hero.ShowHero;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetHeroesFilters;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiHeroesFiltersParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;

/**
 * Holds the filter of the show lists and filters the current location's heroes with it. Every
 * change of the params is reported and filters again; the result goes to FilterListeners.
 */
public class FilterManager extends ObservableBase<FilterManager.FilterListener> {
    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static FilterManager sInstance;

    private final Resources mResources;
    /**
     * Setters change this object in place, but clearFilter and a location change replace it, so a
     * caller holding an earlier instance stops seeing the current params.
     */
    private FilterParams mFilterParams = new FilterParams();
    private FilterResult mFilterResult = new FilterResult();
    private FilterHeroesTaskBase mFilterTask;
    private ApiGetHeroesFilters mApiGetHeroesFilters;
    /**
     * -1 means no location's genres and areas are held; a location change sets it back so the next
     * load request goes to the server.
     */
    private int mFiltersLocationId = -1;
    private GenresFilterGroup mGenres;
    private AreasFilterGroup mAreas;
    private ArrayList<DateNoTime> mFilterDays = new ArrayList<>();
    private boolean mHasLotteryShows = false;
    private boolean mHasRushShows = false;
    private boolean mHasDeals = false;
    private String mLotteryRushText;
    private boolean mShouldTrackFilter = false;
    private Filter mAnalyticsFilter;

    /**
     * HeroesManager must be initialized first, because the constructor registers with it.
     */
    public static void initialize(Resources resources) {
        // Later calls keep the first instance and its Resources.
        if (sInstance == null) {
            sInstance = new FilterManager(resources);
        }
    }

    public static FilterManager getInstance() {
        return sInstance;
    }

    private FilterManager(Resources resources) {
        mResources = resources;
        // Registering here means LocationsManager must also be initialized before this runs.
        HeroesManager.getInstance().addListener(mHeroesListener);
        LocationsManager.getInstance().addListener(mLocationsListener);
    }

    //---------- params ----------//
    public FilterParams getFilterParams() {
        return mFilterParams;
    }

    public ArrayList<DateNoTime> getSelectedDates() {
        return mFilterParams.getSelectedDatesCopy();
    }

    public void clearFilter() {
        // A fresh object rather than clearing fields, so listeners receive a new instance.
        mFilterParams = new FilterParams();
        onFilterParamsChanged();
    }

    public void selectDate(DateNoTime day, boolean isSelected) {
        mFilterParams.selectDate(day, isSelected);
        onFilterParamsChanged();
    }

    public void selectDayPart(DayPart dayPart, boolean isSelected) {
        // Any value other than MATINEE sets evening. When both flags end up set, the filter task
        // treats them like neither and applies no day-part limit.
        if (dayPart == DayPart.MATINEE) {
            mFilterParams.setIsMatineeOnly(isSelected);
        } else {
            mFilterParams.setIsEveningOnly(isSelected);
        }
        onFilterParamsChanged();
    }

    /**
     * Clears the day parts too, as the date panel shows them with the days.
     */
    public void clearSelectedDays() {
        // The date panel shows days and day parts together, so both are cleared with one
        // notification.
        mFilterParams.clearSelectedDates();
        mFilterParams.setIsMatineeOnly(false);
        mFilterParams.setIsEveningOnly(false);
        onFilterParamsChanged();
    }

    public void selectGenre(FilterGroupBase.Filter genre, boolean isSelected) {
        selectGenre(genre.getFilterIds(), isSelected);
    }

    public void selectGenre(int[] ids, boolean isSelected) {
        selectIds(mFilterParams.getSelectedGenreIds(), ids, isSelected);
    }

    public void selectArea(int[] ids, boolean isSelected) {
        selectIds(mFilterParams.getSelectedAreaIds(), ids, isSelected);
    }

    /**
     * A filter button can stand for several ids; each id is added or removed and the filter runs
     * once for the whole array, even when the array is empty.
     */
    private void selectIds(Set<Integer> selectedIds, int[] ids, boolean isSelected) {
        for (int id : ids) {
            if (isSelected) selectedIds.add(id); else selectedIds.remove(id);
        }
        onFilterParamsChanged();
    }

    public void setLotteryRushSelected(boolean isSelected) {
        mFilterParams.setLotteryRushSelected(isSelected);
        onFilterParamsChanged();
    }

    public void setDealsSelected(boolean isSelected) {
        mFilterParams.setDealsSelected(isSelected);
        onFilterParamsChanged();
    }

    public void setWatchlistSelected(boolean isSelected) {
        mFilterParams.setWatchlistSelected(isSelected);
        onFilterParamsChanged();
    }

    /**
     * The price is stored before the flag is set. While the flag is set, the task drops every hero
     * without a lowest price.
     */
    public void setMaxPriceSelected(int price) {
        mFilterParams.setMaxPrice(price);
        mFilterParams.setMaxPriceSelected(true);
        onFilterParamsChanged();
    }

    public void setMaxPriceUnselected() {
        mFilterParams.setMaxPriceSelected(false);
        onFilterParamsChanged();
    }

    private void onFilterParamsChanged() {
        // Listeners get the new params before filtering starts; the result arrives later through
        // onHeroesFiltered.
        notifyAll(listener -> listener.onFilterParamsChanged(mFilterParams));
        filterHeroes();
    }

    //---------- analytics ----------//
    public String getLotteryRushText() {
        return mLotteryRushText;
    }

    public void setLotteryRushText(String text) {
        mLotteryRushText = text;
    }

    public boolean getShouldTrackFilter() {
        return mShouldTrackFilter;
    }

    public void setShouldTrackFilter(boolean shouldTrackFilter) {
        mShouldTrackFilter = shouldTrackFilter;
    }

    public Filter getAnalyticsFilter() {
        return mAnalyticsFilter;
    }

    public void setAnalyticsFilter(Filter filter) {
        mAnalyticsFilter = filter;
    }

    //---------- genres and areas of the location ----------//
    /**
     * Loads the genre and area buttons once per location; a load already running for it is kept.
     */
    public void loadFilterForLocationIfNeeded() {
        // Assumes a current location is set.
        int locationId = LocationsManager.getInstance().getCurrentLocation().getId();
        if (mFiltersLocationId == locationId) return;
        // A request already running for this location is kept, so no duplicate is sent; one for
        // another location is cancelled before the new one starts.
        if (mApiGetHeroesFilters != null && mApiGetHeroesFilters.isInProgress()) {
            if (mApiGetHeroesFilters.getLocationId() == locationId) return;
            mApiGetHeroesFilters.cancel();
        }
        mApiGetHeroesFilters = new ApiGetHeroesFilters(mHeroesFiltersCallback, locationId);
        mApiGetHeroesFilters.send();
    }

    public GenresFilterGroup getFilterGenres() {
        return mGenres;
    }

    public AreasFilterGroup getFilterAreas() {
        return mAreas;
    }

    public String getGenreNameForId(int id) {
        return getNameForId(mGenres, id);
    }

    public String getAreaNameForId(int id) {
        return getNameForId(mAreas, id);
    }

    private static String getNameForId(FilterGroupBase group, int id) {
        if (group == null) return null;
        for (FilterGroupBase.Filter filter : group.getFilters()) {
            for (int filterId : filter.getFilterIds()) {
                if (filterId == id) return filter.getTitle();
            }
        }
        return null;
    }

    private final ApiCallback<ApiHeroesFiltersParser> mHeroesFiltersCallback = new ApiCallback<ApiHeroesFiltersParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiHeroesFiltersParser parser) {
            // The id comes from the finished call rather than the current location, so it records
            // which location the held genres and areas belong to.
            mFiltersLocationId = ((ApiGetHeroesFilters) call).getLocationId();
            mGenres = parser.getGenresFilter();
            mAreas = parser.getAreasFilter();
            FilterManager.this.notifyAll(FilterListener::onFilterServerFieldsUpdate);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse errorResponse) {
            // mFiltersLocationId is left as it was, so the next loadFilterForLocationIfNeeded
            // sends the request again.
            FilterManager.this.notifyAll(listener -> listener.onFiltersFailed(errorResponse, mFilterParams));
        }
    };

    //---------- what the location's heroes offer ----------//
    public DateNoTime getReferenceDay() {
        // Today's date at the time of the call; a new object each time.
        return new DateNoTime(Calendar.getInstance());
    }

    /**
     * The days from today on that have showtimes, earliest first.
     */
    public ArrayList<DateNoTime> getFilterDays() {
        return mFilterDays;
    }

    public boolean hasLotteryShows() {
        return mHasLotteryShows;
    }

    public boolean hasRushShows() {
        return mHasRushShows;
    }

    public boolean hasDeals() {
        return mHasDeals;
    }

    private void updateHeroesFields(ArrayList<HeroBase> heroes) {
        ArrayList<Show> shows = new ArrayList<>();
        for (HeroBase hero : heroes) {
            if (hero instanceof ShowHero) {
                shows.add(((ShowHero) hero).getShow());
            } else if (hero instanceof ShowGroupHero) {
                for (HeroBase groupHero : ((ShowGroupHero) hero).getShowGroup().getHeroes()) {
                    if (groupHero instanceof ShowHero) shows.add(((ShowHero) groupHero).getShow());
                }
            }
        }
        DateNoTime today = getReferenceDay();
        // The sorted set puts days in order and merges days shared by several shows, so two shows
        // playing on the same day give one entry.
        TreeSet<DateNoTime> days = new TreeSet<>();
        // Reset first so the flags describe only this hero list, not an earlier location's.
        mHasLotteryShows = mHasRushShows = mHasDeals = false;
        for (Show show : shows) {
            for (DateNoTime day : show.getAvailableDates()) {
                if (!day.before(today)) days.add(day);
            }
            mHasLotteryShows |= show.getLotterySettings() != null;
            mHasRushShows |= show.getRushSettings() != null;
            // The same test the filter task uses for its deals rule, so the deals option appears
            // only when at least one show could pass it.
            mHasDeals |= show.hasDiscounts() || show.getMaxDiscount() > 0;
        }
        mFilterDays = new ArrayList<>(days);
        notifyAll(FilterListener::onFilterHeroesFieldsUpdate);
    }

    //---------- filtering ----------//
    public FilterResult getFilterResult() {
        return mFilterResult;
    }

    /**
     * Filters the current location's heroes, replacing a run still going. Without loaded heroes it
     * starts their load, which filters again when it ends.
     */
    public void filterHeroes() {
        if (mFilterTask != null) {
            // After an Android AsyncTask is cancelled, onPostExecute is not called, so a
            // superseded run never overwrites mFilterResult.
            mFilterTask.cancel(true);
        }
        // No filter runs yet; mHeroesListener filters once the load reports the location's heroes.
        if (!HeroesManager.getInstance().isHeroesLoadedForLocation()) {
            HeroesManager.getInstance().loadHeroesIfNeeded();
            return;
        }
        // Here true is useFilter; HeroesFilterTask always passes false for addUnavailableHeroes,
        // so failing heroes are dropped and positions are not kept.
        mFilterTask = new HeroesFilterTask(mResources, HeroesManager.getInstance().getLocationHeroes(), mFilterParams, true,
                getBookmarks(), result -> {
                    mFilterResult = result;
                    Timber.d("%d heroes kept by the filter", result.heroes.size());
                    notifyAll(listener -> listener.onHeroesFiltered(result));
                });
        mFilterTask.execute();
    }

    /**
     * Without useFilter every show of the group is kept.
     */
    public void filterShowGroup(ShowGroup showGroup, boolean useFilter, Function1<? super FilterResult, Unit> callback) {
        // Not stored in mFilterTask, so filterHeroes never cancels it and its result goes only to
        // the callback, not to mFilterResult.
        new HeroesFilterTask(mResources, showGroup.getHeroes(), mFilterParams, useFilter, getBookmarks(), callback::invoke).execute();
    }

    private static List<Bookmark> getBookmarks() {
        // A copy taken when the task is created, so watchlist changes made while it runs do not
        // reach that run.
        return new ArrayList<>(WatchlistManager.getInstance().getBookmarks());
    }

    private static class HeroesFilterTask extends FilterHeroesTaskBase {
        HeroesFilterTask(Resources resources, ArrayList<HeroBase> heroes, FilterParams filterParams, boolean useFilter,
                         List<Bookmark> bookmarks, FilterTaskListener listener) {
            super(resources, heroes, filterParams, false, useFilter, bookmarks, listener);
        }

        @Override
        protected boolean shouldAddHero(HeroBase hero, FilterProcessData data) {
            // Only heroes that passed every selected rule are kept; the price range in the result
            // still includes heroes dropped only by the maximum price.
            return data.passedFilter;
        }

        @Override
        protected boolean showMarkSeenButton(HeroBase hero) {
            // Only single shows get the mark-seen button; show groups and other heroes do not.
            return hero instanceof ShowHero;
        }
    }

    //---------- listeners ----------//
    private final HeroesManager.HeroesListener mHeroesListener = new SimpleHeroesListener() {
        @Override
        public void onLocationHeroesLoaded(int locationId, ArrayList<HeroBase> heroes) {
            // Days and flags are refreshed before filtering, so listeners see
            // onFilterHeroesFieldsUpdate before the matching onHeroesFiltered.
            updateHeroesFields(heroes);
            filterHeroes();
        }
    };

    /**
     * A new location starts with an empty filter and its own genres and areas.
     */
    private final LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            // No filtering is started here and mFilterResult keeps its last value until the next
            // filterHeroes run.
            mFilterParams = new FilterParams();
            mGenres = null;
            mAreas = null;
            // Makes the next loadFilterForLocationIfNeeded fetch the new location's groups even if
            // the old call finished.
            mFiltersLocationId = -1;
            FilterManager.this.notifyAll(listener -> listener.onFilterParamsChanged(mFilterParams));
        }
    };

    /**
     * Every callback is sent through notifyAll of the base class, one listener at a time.
     */
    public interface FilterListener {
        void onHeroesFiltered(FilterResult filterResult);

        void onFilterParamsChanged(FilterParams newParams);

        void onFilterServerFieldsUpdate();

        void onFilterHeroesFieldsUpdate();

        void onFiltersFailed(ServerResponse errorResponse, FilterParams previousFilters);
    }
}
