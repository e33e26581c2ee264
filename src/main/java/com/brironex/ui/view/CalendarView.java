/*
 * Shows a pager of caller-supplied month views under a title with left and right arrows. setViews
 * installs the list and a new adapter, and the adapter hands out those same view instances instead
 * of creating pages. updateViews refreshes the arrows' enabled state and the title. It runs on
 * construction, on every page selection (including arrow taps), after setViews, and after a new
 * title supplier. It returns early until setViews has installed an adapter. The title comes from
 * the caller's supplier or, when none is set, a default showing month name and year.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.viewpager.TrackedViewsPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mMonthsPager;
    private ImageButton mLeftArrow;
    private ImageButton mRightArrow;
    private TextView mMonthName;
    private MonthsAdapter mAdapter;
    /**
     * Uses the US-locale long month name and the year of the page's start day, such as "March" and
     * 2024. The day count and step are ignored.
     */
    private static CalendarTitleSupplier sDefaultTitleSupplier = (context, start, shownDaysCount, step) -> {
        return context.getString(
                R.string.show_details_calendar_header_one_month,
                start.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US),
                start.get(Calendar.YEAR)
        );
    };
    /**
     * Shared with the adapter, which reads this list for its count and its pages.
     */
    private List<CalendarMonthView> mViews = new ArrayList<>();
    private CalendarTitleSupplier mTitleSupplier;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_calendar, this);
        mLeftArrow = findViewById(R.id.left_arrow);
        mRightArrow = findViewById(R.id.right_arrow);
        mMonthName = findViewById(R.id.month_name);
        mMonthsPager = findViewById(R.id.month_pager);

        // Arrow taps only move the pager. The title and arrow states follow through
        // onPageSelected, and updateViews disables each arrow at its end of the list.
        mLeftArrow.setOnClickListener(v -> mMonthsPager.setCurrentItem(mMonthsPager.getCurrentItem() - 1));
        mRightArrow.setOnClickListener(v -> mMonthsPager.setCurrentItem(mMonthsPager.getCurrentItem() + 1));

        // Listening to its own pager is what keeps the header in step with the visible page.
        mMonthsPager.addOnPageChangeListener(this);

        // At construction there is no adapter yet, so this call returns immediately.
        updateViews();
    }

    /**
     * Extra listeners are added alongside this view's own and do not replace it.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mMonthsPager.addOnPageChangeListener(listener);
    }

    /**
     * INVISIBLE rather than GONE keeps the arrows' space, so the title does not shift.
     */
    public void showPagerArrows(Boolean shouldShow) {
        mLeftArrow.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
        mRightArrow.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
    }

    public void setHeaderSupplier(CalendarTitleSupplier supplier) {
        mTitleSupplier = supplier;
        updateViews();
    }

    /**
     * A fresh adapter is built each time, so the pager recounts pages from the new list.
     */
    public void setViews(List<CalendarMonthView> views) {
        mViews = views;
        mAdapter = new MonthsAdapter();
        mMonthsPager.setAdapter(mAdapter);

        updateViews();
    }

    /**
     * Moves to the first view whose month and year both match. With no match, the current page
     * stays.
     */
    public void setSelectedMonth(int month, int year) {
        for (int i = 0; i < mViews.size(); i++) {
            CalendarMonthView monthView = mViews.get(i);
            if (monthView.getMonth() == month && monthView.getYear() == year) {
                mMonthsPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * Each view object is both the page and its key. Destroying a page only detaches it from the
     * container, so the same instance can be added back later.
     */
    public class MonthsAdapter extends TrackedViewsPagerAdapter<CalendarMonthView> {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        protected CalendarMonthView instantiateView(ViewGroup container, int position) {
            CalendarMonthView view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        protected void destroyView(ViewGroup container, int position, View view) {
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Left is enabled past the first page and right before the last. For example, with 3 views at
     * position 2, left is on and right is off. The supplier's step argument is the pager position.
     */
    private void updateViews() {
        if (mAdapter == null) {
            return;
        }
        int position = mMonthsPager.getCurrentItem();
        mLeftArrow.setEnabled(position > 0);
        mRightArrow.setEnabled(position < mViews.size() - 1);
        CalendarMonthView view = mViews.get(position);
        CalendarTitleSupplier titleSupplier = mTitleSupplier == null ? sDefaultTitleSupplier : mTitleSupplier;
        mMonthName.setText(
                titleSupplier.getMonthTitle(
                    getContext(),
                    view.getStartDay(),
                    view.getShownDaysCount(),
                    position
                )
        );
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        updateViews();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Builds the header text for a page from its first shown day, the number of days it shows, and
     * its pager position.
     */
    public interface CalendarTitleSupplier {
        String getMonthTitle(Context context, Calendar start, int shownDaysCount, int step);
    }
}
