/*
 * Shows the filter panel, whose widgets mirror and edit the filter state held by the FilterManager
 * singleton. Each widget listener passes the user's change to FilterManager and, for selections,
 * sends an analytics event through SegmentManager. The three init methods read the current
 * FilterParams and FilterResult and push them into the date, genre/area and price views. They run
 * once in onCreate and again from mFilterListener when FilterManager reports a change. The
 * listener is registered only between onResume and onPause. Leaving the panel by Done, See items
 * or back records an apply event tagged with the method used.
 */
package com.brironex.BriroNex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.FilterGroup;
import com.brironex.BriroNex.constants.AnalyticsFields.Method;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.filter.FilterManager;
import com.brironex.BriroNex.manager.filter.FilterResult;
import com.brironex.BriroNex.manager.filter.HeroDisplay;
import com.brironex.BriroNex.manager.filter.SimpleFilterListener;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.data.DateNoTime;
import com.brironex.data.DayPart;
import com.brironex.data.contentful.Location;
import com.brironex.data.filter.FilterParams;
import com.brironex.data.hero.PromoHero;
import com.brironex.ui.view.dialogs.FilterMonthDialog;
import com.brironex.ui.view.filter.FilterDateView;
import com.brironex.ui.view.filter.FilterGroupView;
import com.brironex.ui.view.filter.FilterPriceView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class FilterActivity extends ActivityBase implements
        View.OnClickListener,
        FilterMonthDialog.OnDateSelectedListener {

    private FilterDateView mDateView;
    private FilterGroupView mAreasView;
    private FilterGroupView mGenresView;
    private FilterPriceView mPriceView;
    private TextView mItemsCount;

    /**
     * Each callback re-runs only the init methods that depend on what changed. A new filter result
     * changes the price bounds and the item count. Changed params touch all three sections. Server
     * field updates refresh genres and areas. Hero field updates refresh days and price.
     */
    FilterManager.FilterListener mFilterListener = new SimpleFilterListener() {
        @Override
        public void onHeroesFiltered(FilterResult filterResult) {
            initPrice();
            updateItemsCount();
        }

        @Override
        public void onFilterParamsChanged(FilterParams filterParams) {
            initDays();
            initGenresAndAreas();
            initPrice();
        }

        @Override
        public void onFilterServerFieldsUpdate() {
            initGenresAndAreas();
        }

        @Override
        public void onFilterHeroesFieldsUpdate() {
            // Days were updated - update them in the filter.
            initDays();
            initPrice();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        mDateView = findViewById(R.id.filter_date_view);
        mGenresView = findViewById(R.id.filter_genres_view);
        mAreasView = findViewById(R.id.filter_areas_view);
        mPriceView = findViewById(R.id.filter_price_view);
        mItemsCount = findViewById(R.id.items_count);
        findViewById(R.id.see_items_action).setOnClickListener(this);
        findViewById(R.id.close_filter).setOnClickListener(this);
        findViewById(R.id.clear_action).setOnClickListener(this);

        // The views are filled here, before listeners are attached to the date and price views
        // below.
        initDays();
        initGenresAndAreas();
        initPrice();

        // The count reflects whatever FilterResult FilterManager holds now; later results arrive
        // through onHeroesFiltered.
        updateItemsCount();

        mDateView.setListener(new FilterDateView.DateFilterListener() {
            @Override
            public void onDateClick(DateNoTime day, boolean isSelected) {
                // The selection change always goes to FilterManager, but only selecting is
                // tracked; deselecting a day sends no analytics event. The day-part, lottery/rush
                // and deals handlers follow the same pattern.
                FilterManager.getInstance().selectDate(day, isSelected);
                if (isSelected) {
                    SegmentManager.getInstance().trackSetDayFilter(day);
                }
            }

            @Override
            public void onDayPartClick(DayPart dayPart, boolean isSelected) {
                FilterManager.getInstance().selectDayPart(dayPart, isSelected);
                if (isSelected) {
                    SegmentManager.getInstance().trackSetMatEveFilter(dayPart);
                }
            }

            @Override
            public void onClearClick() {
                FilterManager.getInstance().clearSelectedDays();
            }

            @Override
            public void onMoreDatesClick() {
                // More dates and Edit both open the same month dialog; days picked there come back
                // through onFilterDateSelected.
                showMonthDialog();
            }

            @Override
            public void onEditClick() {
                showMonthDialog();
            }
        });

        mPriceView.setListener(new FilterPriceView.PriceFilterListener() {
            @Override
            public void onLotteryRushSelected(boolean isSelected) {
                // The tracked label is the text initPrice stored with setLotteryRushText, so it
                // matches the wording shown: lottery, rush, or both.
                FilterManager.getInstance().setLotteryRushSelected(isSelected);
                if (isSelected) {
                    SegmentManager.getInstance().trackSetFilterTag(AnalyticsFields.FilterGroup.PRICE,
                            FilterManager.getInstance().getLotteryRushText());
                }
            }

            @Override
            public void onDealsSelected(boolean isSelected) {
                FilterManager.getInstance().setDealsSelected(isSelected);
                if (isSelected) {
                    SegmentManager.getInstance().trackSetFilterTag(AnalyticsFields.FilterGroup.PRICE,
                            getString(R.string.filter_deals));
                }
            }

            @Override
            public void onMaxPriceSelected(int price) {
                FilterManager.getInstance().setMaxPriceSelected(price);
                // Unlike the toggles, every max-price pick is tracked; clearing the max price is
                // not.
                SegmentManager.getInstance().trackSetPriceSliderFilter(price);
            }

            @Override
            public void onMaxPriceDeselected() {
                FilterManager.getInstance().setMaxPriceUnselected();
            }
        });

        SegmentManager.getInstance().screenViewFilters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with removeListener in onPause, so FilterManager callbacks reach this screen only
        // while it is in the foreground.
        FilterManager.getInstance().addListener(mFilterListener);
        FilterManager.getInstance().loadFilterForLocationIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FilterManager.getInstance().removeListener(mFilterListener);
    }

    @Override
    public void onClick(View v) {
        // Close and See items both record an apply event, each with its own method tag, then
        // finish. Clear resets the filter and records a clear event but keeps the panel open.
        switch (v.getId()) {
            case R.id.close_filter:
                SegmentManager.getInstance().trackApplyFilters(AnalyticsFields.Method.TAP_DONE,
                        FilterManager.getInstance().getFilterParams());
                finish();
                break;
            case R.id.see_items_action:
                SegmentManager.getInstance().trackApplyFilters(AnalyticsFields.Method.TAP_SIDE,
                        FilterManager.getInstance().getFilterParams());
                finish();
                break;
            case R.id.clear_action:
                FilterManager.getInstance().clearFilter();
                SegmentManager.getInstance().trackClearFilters(AnalyticsFields.Source.FILTER_PANEL);
                break;
        }
    }

    /**
     * Pushes the reference day, the available days, the sorted selected days and the
     * matinee/evening flags into the date view.
     */
    private void initDays() {
        DateNoTime referenceDay = FilterManager.getInstance().getReferenceDay();
        FilterParams filterParams = FilterManager.getInstance().getFilterParams();

        ArrayList<DateNoTime> selectedDates = new ArrayList<>();
        //FilterParamas org list is not sorted!
        selectedDates.addAll(filterParams.getSelectedDatesCopy());
        // Sorting the new list leaves the collection returned by getSelectedDatesCopy untouched.
        Collections.sort(selectedDates);

        mDateView.updateState(referenceDay,
                FilterManager.getInstance().getFilterDays(),
                selectedDates,
                filterParams.getIsMatineeOnly(),
                filterParams.getIsEveningOnly());
    }

    /**
     * Each call resets the group, the selection and the select listener on both views. The
     * listeners receive an array of ids but name only the first in analytics. For example, ids {7,
     * 9} track only the name of id 7.
     */
    private void initGenresAndAreas() {
        FilterParams filterParams = FilterManager.getInstance().getFilterParams();

        mGenresView.setFilterGroup(FilterManager.getInstance().getFilterGenres());
        mGenresView.setSelectedIds(filterParams.getSelectedGenreIds());
        mGenresView.setOnFilterSelectListener((ids, isSelected) -> {
            FilterManager.getInstance().selectGenre(ids, isSelected);
            if (isSelected) {
                final String currentGenreForId = FilterManager.getInstance().getGenreNameForId(ids[0]);
                SegmentManager.getInstance().trackSetFilterTag(AnalyticsFields.FilterGroup.TYPE, currentGenreForId);
            }
        });

        mAreasView.setFilterGroup(FilterManager.getInstance().getFilterAreas());
        mAreasView.setSelectedIds(filterParams.getSelectedAreaIds());
        mAreasView.setOnFilterSelectListener((ids, isSelected) -> {
            FilterManager.getInstance().selectArea(ids, isSelected);
            if (isSelected) {
                final String currentAreaForId = FilterManager.getInstance().getAreaNameForId(ids[0]);
                SegmentManager.getInstance().trackSetFilterTag(AnalyticsFields.FilterGroup.LOCATION, currentAreaForId);
            }
        });
    }

    private void initPrice() {
        boolean hasLotteryShows = FilterManager.getInstance().hasLotteryShows();
        boolean hasRushShows = FilterManager.getInstance().hasRushShows();
        boolean hasDeals = FilterManager.getInstance().hasDeals();

        // The lottery/rush row is shown when at least one of the two kinds exists.
        mPriceView.setLotteryRushVisibility(hasLotteryShows || hasRushShows);
        // Both kinds give the combined label, only lottery gives the lottery label, and anything
        // else gives the rush label. That includes the case with neither, where the row is hidden
        // anyway.
        int textResource = (hasLotteryShows && hasRushShows) ? R.string.filter_lottery_or_rush :
                (hasLotteryShows ? R.string.filter_lottery : R.string.filter_rush);
        String text = getString(textResource);
        mPriceView.setLotteryRushText(text);
        // Stored in FilterManager so onLotteryRushSelected can track the same label the user sees.
        FilterManager.getInstance().setLotteryRushText(text);
        mPriceView.setDealsVisibility(hasDeals);

        Location currentLocation = LocationsManager.getInstance().getCurrentLocation();
        // Without a current location, no currency format is set here, and the price view keeps
        // whatever format it already had.
        if (currentLocation != null) {
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(currentLocation.getLocale());
            // Prices are shown in whole currency units with no decimal places.
            numberFormat.setMaximumFractionDigits(0);
            mPriceView.setCurrencyFormat(numberFormat);
        }

        FilterResult filterResult = FilterManager.getInstance().getFilterResult();
        // Min price could be greater than max price. If so - use 0 as min price in range.
        int minVal = filterResult.minLowestPrice <= filterResult.maxLowestPrice ? (int) Math.ceil(filterResult.minLowestPrice) : 0;
        mPriceView.setMaxPriceRange(minVal, (int) Math.ceil(filterResult.maxLowestPrice));

        FilterParams filterParams = FilterManager.getInstance().getFilterParams();
        mPriceView.setLotteryRushSelected(filterParams.isLotteryRushSelected());
        mPriceView.setDealsSelected(filterParams.isDealsSelected());
        // The selected max price is rounded up like the range, so 79.1 shows as 80.
        mPriceView.setMaxPriceValue((int) Math.ceil(filterParams.getMaxPrice()));
    }

    /**
     * Walks the current result's heroes and counts every entry except PromoHero ones. For example,
     * 5 heroes including 1 promo show 4. The count is passed both as the plural quantity and as
     * the format argument.
     */
    private void updateItemsCount() {
        FilterResult filterResult = FilterManager.getInstance().getFilterResult();
        int count = 0;

        // Promo heroes are not counted as items.
        for (HeroDisplay show : filterResult.heroes) {
            if(show.getFullHero() instanceof PromoHero){
                continue;
            }

            count++;
        }

        mItemsCount.setText(getResources().getQuantityString(R.plurals.filter_items_count, count, count));
    }

    private void showMonthDialog() {
        // The dialog's calendar uses the current location's time zone. It also gets the available
        // days and a copy of the selected dates, and reports picks back to this activity.
        Calendar calendar = Calendar.getInstance(LocationsManager.getInstance().getCurrentLocation().getTimeZone());
        FilterMonthDialog dialog = new FilterMonthDialog(this,
                calendar,
                FilterManager.getInstance().getFilterDays(),
                FilterManager.getInstance().getFilterParams().getSelectedDatesCopy(),
                this);
        dialog.show();
    }

    /**
     * Month-dialog picks are handled exactly like taps in the date view: stored, and tracked only
     * when selected.
     */
    @Override
    public void onFilterDateSelected(DateNoTime day, boolean isSelected) {
        FilterManager.getInstance().selectDate(day, isSelected);
        if (isSelected) {
            SegmentManager.getInstance().trackSetDayFilter(day);
        }
    }

    @Override
    public void onBackPressed() {
        // Records the apply event with TAP_BACK before the default back handling closes the
        // screen.
        SegmentManager.getInstance().trackApplyFilters(AnalyticsFields.Method.TAP_BACK,
                FilterManager.getInstance().getFilterParams());
        super.onBackPressed();
    }

    /**
     * The panel slides in from the right and out to the right.
     */
    @Override
    protected int getEnterAnimationResId() {
        return R.anim.slide_in_right;
    }

    @Override
    protected int getExitAnimationResId() {
        return R.anim.slide_out_right;
    }
}
