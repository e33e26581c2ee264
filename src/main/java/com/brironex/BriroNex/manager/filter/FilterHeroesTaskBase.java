package com.brironex.BriroNex.manager.filter;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.brironex.BriroNex.interfaces.FilterTaskListener;
import com.brironex.data.Area;
import com.brironex.data.DateNoTime;
import com.brironex.data.DayPart;
import com.brironex.data.DayShowtimes;
import com.brironex.data.Genre;
import com.brironex.data.Show;
import com.brironex.data.Showtime;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkIdentifier;
import com.brironex.data.filter.FilterParams;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.ShowGroupHero;
import com.brironex.data.hero.ShowHero;
import com.brironex.data.hero.ShowIdProvider;
import com.brironex.data.ticket.TicketsInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Filters heroes off the main thread and hands the kept ones, as displays in input order, to the
 * listener. A show is kept when it has showtimes on the selected days and day part, one of the
 * selected genres and areas, lottery or rush tickets, a discount, and a lowest price within the
 * maximum, as far as each is selected; with the watchlist selected it must also be bookmarked. A
 * show group is kept when one of its shows is, and sums those shows up.
 */
public abstract class FilterHeroesTaskBase extends AsyncTask<Void, Void, FilterResult> {
    protected final Resources mResources;
    private final ArrayList<HeroBase> mHeroes;
    private final FilterParams mFilterParams;
    private final boolean mAddUnavailableHeroes;
    private final boolean mUseFilter;
    private final List<Bookmark> mBookmarks;
    private final FilterTaskListener mListener;
    private final Calendar mNow = Calendar.getInstance();

    /**
     * With addUnavailableHeroes, a null or dropped hero gives an unavailable display in its place,
     * so the result keeps the input's positions. Without useFilter no filter rule applies and only
     * shouldAddHero decides.
     */
    public FilterHeroesTaskBase(Resources resources, ArrayList<HeroBase> heroes, FilterParams filterParams,
                                boolean addUnavailableHeroes, boolean useFilter, List<Bookmark> bookmarks,
                                FilterTaskListener listener) {
        mResources = resources;
        mHeroes = new ArrayList<>(heroes);
        mFilterParams = filterParams;
        mAddUnavailableHeroes = addUnavailableHeroes;
        mUseFilter = useFilter;
        mBookmarks = bookmarks;
        mListener = listener;
    }

    protected abstract boolean shouldAddHero(HeroBase hero, FilterProcessData data);

    protected abstract boolean showMarkSeenButton(HeroBase hero);

    /**
     * The price range covers every hero that passes all rules but the maximum price, so choosing a
     * maximum does not narrow the range it is chosen from.
     */
    @Override
    protected FilterResult doInBackground(Void... voids) {
        FilterResult result = new FilterResult();
        Float min = null;
        Float max = null;
        for (HeroBase hero : mHeroes) {
            if (isCancelled()) return null;
            FilterProcessData data = hero == null ? null : processHero(hero);
            Float price = data instanceof ShowFilterProcessData ? ((ShowFilterProcessData) data).minPrice
                    : data instanceof ShowGroupFilterProcessData ? ((ShowGroupFilterProcessData) data).minPrice : null;
            if (data != null && data.passedFilter && price != null) {
                min = min == null ? price : Math.min(min, price);
                max = max == null ? price : Math.max(max, price);
            }
            if (data != null && mUseFilter && mFilterParams.isMaxPriceSelected()) {
                data.passedFilter &= price != null && price <= mFilterParams.getMaxPrice();
            }
            if (data == null || !shouldAddHero(hero, data)) {
                if (mAddUnavailableHeroes) result.heroes.add(HeroDisplay.createUnavailableHeroDisplay());
                continue;
            }
            HeroDisplay display = HeroDisplay.createAvailableHeroDisplay(hero, hero.getImageUrl(), hero.getTitle());
            display.setFilterData(data);
            display.setShowMarkSeenButton(showMarkSeenButton(hero));
            display.setBookmarkingEnabled(hero instanceof ShowHero || hero instanceof ShowGroupHero);
            result.heroes.add(display);
        }
        result.minLowestPrice = min == null ? 0 : min;
        result.maxLowestPrice = max == null ? 0 : max;
        return result;
    }

    @Override
    protected void onPostExecute(FilterResult result) {
        if (mListener != null && result != null) {
            mListener.onHeroesFiltered(result);
        }
    }

    private FilterProcessData processHero(HeroBase hero) {
        if (hero instanceof ShowHero) {
            Show show = ((ShowHero) hero).getShow();
            ArrayList<Showtime> showtimes = getShowtimes(show);
            ShowFilterProcessData data = getShowData(show, showtimes);
            data.passedFilter = !mUseFilter || (passesShowRules(show, showtimes, data)
                    && isBookmarked(new BookmarkIdentifier.Show(show.getId())));
            return data;
        }
        if (hero instanceof ShowGroupHero) {
            ShowGroupFilterProcessData groupData = new ShowGroupFilterProcessData();
            // Only the group's own bookmark counts; its shows need none.
            if (mUseFilter && !isBookmarked(new BookmarkIdentifier.ShowGroup(((ShowGroupHero) hero).getShowGroup().getId()))) {
                return groupData;
            }
            for (HeroBase groupHero : ((ShowGroupHero) hero).getShowGroup().getHeroes()) {
                if (!(groupHero instanceof ShowHero)) continue;
                Show show = ((ShowHero) groupHero).getShow();
                ArrayList<Showtime> showtimes = getShowtimes(show);
                ShowFilterProcessData data = getShowData(show, showtimes);
                if (!mUseFilter || passesShowRules(show, showtimes, data)) {
                    addGroupShow(groupData, show, data);
                }
            }
            return groupData;
        }
        // Other heroes carry no show data: they stay only while no show rule is selected.
        FilterProcessData data = new FilterProcessData();
        data.passedFilter = !mUseFilter || (!isShowRuleSelected() && (hero instanceof ShowIdProvider
                ? isBookmarked(new BookmarkIdentifier.Show(((ShowIdProvider) hero).getShowId()))
                : !mFilterParams.isWatchlistSelected()));
        return data;
    }

    private boolean isShowRuleSelected() {
        return !mFilterParams.getSelectedDatesCopy().isEmpty() || mFilterParams.getIsMatineeOnly()
                || mFilterParams.getIsEveningOnly() || !mFilterParams.getSelectedGenreIds().isEmpty()
                || !mFilterParams.getSelectedAreaIds().isEmpty() || mFilterParams.isLotteryRushSelected()
                || mFilterParams.isDealsSelected() || mFilterParams.isMaxPriceSelected();
    }

    /**
     * A missing bookmark list fails while the watchlist is selected.
     */
    private boolean isBookmarked(BookmarkIdentifier identifier) {
        if (!mFilterParams.isWatchlistSelected()) return true;
        if (mBookmarks == null) return false;
        for (Bookmark bookmark : mBookmarks) {
            if (bookmark.isEnabled() && identifier.equals(bookmark.getIdentifier())) return true;
        }
        return false;
    }

    private DayPart getDayPart() {
        boolean matinee = mFilterParams.getIsMatineeOnly();
        boolean evening = mFilterParams.getIsEveningOnly();
        return matinee == evening ? null : matinee ? DayPart.MATINEE : DayPart.EVENING;
    }

    /**
     * The showtimes on the selected days (all days when none is) in the selected day part.
     */
    private ArrayList<Showtime> getShowtimes(Show show) {
        ArrayList<DateNoTime> dates = mUseFilter ? mFilterParams.getSelectedDatesCopy() : new ArrayList<>();
        if (dates.isEmpty()) dates = show.getAvailableDates();
        DayPart dayPart = mUseFilter ? getDayPart() : null;
        ArrayList<Showtime> showtimes = new ArrayList<>();
        for (DateNoTime date : dates) {
            DayShowtimes day = show.getDateShowtimes(date);
            if (day != null) showtimes.addAll(dayPart == null ? day : day.getDayPartShowtimes(dayPart));
        }
        return showtimes;
    }

    private ShowFilterProcessData getShowData(Show show, ArrayList<Showtime> showtimes) {
        ShowFilterProcessData data = new ShowFilterProcessData();
        data.maxDiscount = show.getMaxDiscount();
        for (Showtime showtime : showtimes) {
            Float regular = getAvailablePrice(showtime.getRegularTicketsInfo());
            if (regular != null && (data.minPrice == null || regular < data.minPrice)) data.minPrice = regular;
            Float lottery = getAvailablePrice(showtime.getLotteryTicketsInfo());
            if (lottery != null) {
                data.areLotteryTicketsAvailable = true;
                if (data.cheapestLotteryPrice == null || lottery < data.cheapestLotteryPrice) data.cheapestLotteryPrice = lottery;
            }
            Float rush = getAvailablePrice(showtime.getRushTicketsInfo());
            if (rush != null) {
                data.areRushTicketsAvailable = true;
                if (data.cheapestRushPrice == null || rush < data.cheapestRushPrice) data.cheapestRushPrice = rush;
            }
        }
        return data;
    }

    private Float getAvailablePrice(TicketsInfo info) {
        return info == null || !info.isAvailable(mNow) || info.getLowestPrice() == null ? null : info.getLowestPrice().getValue();
    }

    private boolean passesShowRules(Show show, ArrayList<Showtime> showtimes, ShowFilterProcessData data) {
        if ((!mFilterParams.getSelectedDatesCopy().isEmpty() || getDayPart() != null) && showtimes.isEmpty()) return false;
        if (!mFilterParams.getSelectedGenreIds().isEmpty()) {
            boolean found = false;
            for (Genre genre : show.getGenres()) found |= mFilterParams.getSelectedGenreIds().contains(genre.getId());
            if (!found) return false;
        }
        if (!mFilterParams.getSelectedAreaIds().isEmpty()) {
            boolean found = false;
            for (Area area : show.getAreas()) found |= mFilterParams.getSelectedAreaIds().contains(area.getId());
            if (!found) return false;
        }
        if (mFilterParams.isLotteryRushSelected() && !data.areLotteryTicketsAvailable && !data.areRushTicketsAvailable) return false;
        return !mFilterParams.isDealsSelected() || show.hasDiscounts() || show.getMaxDiscount() > 0;
    }

    /**
     * A null running price takes the next one; a null price never replaces a known one.
     * hasMultipleLotteryPrices is set when a later show's lottery is strictly cheaper.
     */
    private static void addGroupShow(ShowGroupFilterProcessData groupData, Show show, ShowFilterProcessData data) {
        groupData.passedFilter = true;
        groupData.showsCount++;
        groupData.hasLottery |= show.getLotterySettings() != null;
        groupData.hasRush |= show.getRushSettings() != null;
        if (groupData.minPrice == null || (data.minPrice != null && data.minPrice < groupData.minPrice)) {
            groupData.minPrice = data.minPrice;
        }
        if (groupData.cheapestLotteryPrice == null) {
            groupData.cheapestLotteryPrice = data.cheapestLotteryPrice;
        } else if (data.cheapestLotteryPrice != null && data.cheapestLotteryPrice < groupData.cheapestLotteryPrice) {
            groupData.hasMultipleLotteryPrices = true;
            groupData.cheapestLotteryPrice = data.cheapestLotteryPrice;
        }
        groupData.areRushTicketsAvailable |= data.areRushTicketsAvailable;
        if (groupData.cheapestRushPrice == null || (data.cheapestRushPrice != null && data.cheapestRushPrice < groupData.cheapestRushPrice)) {
            groupData.cheapestRushPrice = data.cheapestRushPrice;
        }
    }
}
