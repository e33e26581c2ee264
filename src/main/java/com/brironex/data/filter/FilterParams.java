/*
 * Holds the filter panel's choices in mutable fields. The three collections are final and only
 * changed in place. The genre and area getters return the live sets, so callers add and remove ids
 * on them directly. Dates are handed out only as a copy and change through selectDate and
 * clearSelectedDates.
 */
package com.brironex.data.filter;

import com.brironex.data.DateNoTime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** What the user chose in the filter panel; a new instance is an empty filter. */
public class FilterParams {
    private final ArrayList<DateNoTime> mSelectedDates = new ArrayList<>();
    private final Set<Integer> mSelectedGenreIds = new HashSet<>();
    private final Set<Integer> mSelectedAreaIds = new HashSet<>();
    private boolean mIsMatineeOnly;
    private boolean mIsEveningOnly;
    private boolean mLotteryRushSelected;
    private boolean mDealsSelected;
    private boolean mWatchlistSelected;
    /**
     * The price is kept apart from its flag. Only mMaxPriceSelected decides whether a price filter
     * counts, so a price of 0 with the flag off filters nothing.
     */
    private float mMaxPrice;
    private boolean mMaxPriceSelected;

    /**
     * Changes to the returned list do not reach this filter.
     */
    public ArrayList<DateNoTime> getSelectedDatesCopy() { return new ArrayList<>(mSelectedDates); }

    /**
     * Removing first keeps each date at most once, by equals. Re-selecting a date moves it to the
     * end of the list; deselecting one that is absent does nothing.
     */
    public void selectDate(DateNoTime date, boolean isSelected) {
        mSelectedDates.remove(date);
        if (isSelected) mSelectedDates.add(date);
    }

    public void clearSelectedDates() { mSelectedDates.clear(); }
    public boolean getIsMatineeOnly() { return mIsMatineeOnly; }
    public void setIsMatineeOnly(boolean value) { mIsMatineeOnly = value; }
    public boolean getIsEveningOnly() { return mIsEveningOnly; }
    public void setIsEveningOnly(boolean value) { mIsEveningOnly = value; }
    public Set<Integer> getSelectedGenreIds() { return mSelectedGenreIds; }
    public Set<Integer> getSelectedAreaIds() { return mSelectedAreaIds; }
    public boolean isLotteryRushSelected() { return mLotteryRushSelected; }
    public void setLotteryRushSelected(boolean value) { mLotteryRushSelected = value; }
    public boolean isDealsSelected() { return mDealsSelected; }
    public void setDealsSelected(boolean value) { mDealsSelected = value; }
    public boolean isWatchlistSelected() { return mWatchlistSelected; }
    public void setWatchlistSelected(boolean value) { mWatchlistSelected = value; }
    public float getMaxPrice() { return mMaxPrice; }
    public void setMaxPrice(float value) { mMaxPrice = value; }
    public boolean isMaxPriceSelected() { return mMaxPriceSelected; }
    public void setMaxPriceSelected(boolean value) { mMaxPriceSelected = value; }

    /** A filter the server's show summaries answer (all but the watchlist, which is kept here). */
    public boolean isAnyAPIFilterSelected() {
        // The watchlist flag is left out here. Date, genre, area, day-part, rush/lottery, deals
        // and price choices count.
        return !mSelectedDates.isEmpty() || !mSelectedGenreIds.isEmpty() || !mSelectedAreaIds.isEmpty() || mIsMatineeOnly
                || mIsEveningOnly || mLotteryRushSelected || mDealsSelected || mMaxPriceSelected;
    }
}
