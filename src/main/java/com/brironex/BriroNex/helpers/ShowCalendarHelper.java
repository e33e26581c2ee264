/*
 * Builds the month views of a show's ticket calendar and holds the per-day data they draw. The
 * constructor scans the show once, filling day-keyed maps of lowest price, promotion flag and
 * two-day performance, along with the earliest and latest bookable dates. setCalendarView then
 * builds one CalendarMonthView per month in that range, and each day cell comes from
 * getRegularCalendarDayView. Clickable cells are tracked so that a click can deselect the others.
 */
package com.brironex.BriroNex.helpers;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.extensions.CalendarExtensionsKt;
import com.brironex.BriroNex.extensions.IntExtensionsKt;
import com.brironex.BriroNex.interfaces.OnDayClickedListener;
import com.brironex.data.DateNoTime;
import com.brironex.data.DayShowtimes;
import com.brironex.data.Price;
import com.brironex.data.Show;
import com.brironex.data.Showtime;
import com.brironex.data.ticket.RegularTicketsInfo;
import com.brironex.data.utils.CalendarUtils;
import com.brironex.ui.view.CalendarMonthView;
import com.brironex.ui.view.CalendarView;
import com.brironex.ui.view.showdetails.ShowTicketsMonthDayView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ShowCalendarHelper {

    /**
     * All four maps use getDayKey, so a lookup must pass the same day, Calendar.MONTH value and
     * year that the scan used.
     */
    private SparseArray<Price> mDaysLowestPrices = new SparseArray<>();
    private SparseBooleanArray mDaysHavePromotions = new SparseBooleanArray();
    private SparseArray<Calendar> mTwoDayPerformances = new SparseArray<>();
    /**
     * Weak references track cells without keeping them alive; deselectAllDays skips any that have
     * been cleared.
     */
    private SparseArray<WeakReference<ShowTicketsMonthDayView>> mAllocatedDays = new SparseArray<>();

    private CalendarView mCalendarView;
    private DateNoTime mInitialSelectedDate;
    /**
     * Both stay null when no showtime is still on sale, and setCalendarView then builds no views.
     */
    private DateNoTime mLatestTicketDate;
    private DateNoTime mEarliestTicketDate;
    private TimeZone mShowTimeZone;
    private OnDayClickedListener mListener;

    private Price mShowLowestPrice;

    private Context mContext;

    public ShowCalendarHelper(Show show, OnDayClickedListener onDayClickedListener, Context context) {
        mShowTimeZone = show.getTimeZone();
        mListener = onDayClickedListener;
        mContext = context;

        initDataFromShow(show);
    }

    public void setCalendarView(CalendarView calendarView, CalendarMonthView.CalendarDayViewSupplier dayViewSupplier, boolean isWeekView, DateNoTime initialSelectedDate, int numDays) {
        // A week view must cover whole weeks: for example, 28 days passes and 30 throws.
        if (isWeekView && numDays % 7 != 0) {
            throw new IllegalArgumentException("Cannot use a week view without a multiple of 7 days");
        }
        mCalendarView = calendarView;
        mInitialSelectedDate = initialSelectedDate;
        if (mEarliestTicketDate != null && mLatestTicketDate != null) {
            Calendar firstCalendar = Calendar.getInstance(Locale.US);
            if (isWeekView) {
                // A week view starts on the Monday of the earliest bookable date's week, and a
                // month view starts on the first of that date's month. Only the date fields are
                // set, so the time of day stays as it is now.
                firstCalendar = getFirstDayOfFirstWeek();
            } else {
                firstCalendar.set(mEarliestTicketDate.get(Calendar.YEAR), mEarliestTicketDate.get(Calendar.MONTH), 1);
            }
            Calendar lastCalendar = Calendar.getInstance(Locale.US);
            CalendarExtensionsKt.set(lastCalendar, mLatestTicketDate.getCalendar());

            mCalendarView.setViews(getViews(firstCalendar, lastCalendar, dayViewSupplier));
            // Only the month is chosen here; the day itself is selected later, when its cell is
            // built.
            if (mInitialSelectedDate != null) {
                mCalendarView.setSelectedMonth(initialSelectedDate.get(Calendar.MONTH), initialSelectedDate.get(Calendar.YEAR));
            }
        }
    }

    private List<CalendarMonthView> getViews(Calendar startCalendar, Calendar endCalendar, CalendarMonthView.CalendarDayViewSupplier dayViewSupplier) {
        int numMonths = CalendarUtils.getMonthsBetween(startCalendar, endCalendar);
        List<CalendarMonthView> views = new ArrayList<>();
        Calendar iterator = Calendar.getInstance();
        // iterator is reset to the start before adding i months so that clamping does not build
        // up. Starting from day 31, adding 2 months at once can land on day 31, while adding 1
        // month twice stops at the shorter month's last day.
        for (int i = 0; i < numMonths; i++) {
            CalendarExtensionsKt.set(iterator, startCalendar);
            iterator.add(Calendar.MONTH, i);
            CalendarMonthView view = new CalendarMonthView(mContext, true, iterator, 31, Locale.getDefault(), CalendarMonthView.Type.MONTH, dayViewSupplier);
            view.setSpacing(IntExtensionsKt.getPx(2));
            views.add(view);
        }
        return views;
    }


    private void initDataFromShow(Show show) {
        mDaysLowestPrices.clear();
        mDaysHavePromotions.clear();

        Price lowestTicketPrice = null;
        Calendar now = Calendar.getInstance();

        for (DateNoTime dateNoTime : show.getAvailableDates()) {

            DayShowtimes dayShowtimes = show.getDateShowtimes(dateNoTime);
            if (dayShowtimes == null) {
                continue;
            }

            boolean dayHasPromotion = false;

            for (Showtime showtime : dayShowtimes) {

                // A showtime with no regular ticket info is skipped entirely, so it neither widens
                // the date range nor sets a price.
                RegularTicketsInfo ticketInfo = showtime.getRegularTicketsInfo();

                if (ticketInfo != null && !ticketInfo.getAvailabilityEnd().before(now)) { // see if the availability end for that date has already passed -- if so, don't include that ShowTime
                    if (mEarliestTicketDate == null || mEarliestTicketDate.after(dateNoTime)) {
                        mEarliestTicketDate = dateNoTime;
                    }
                    if (mLatestTicketDate == null || mLatestTicketDate.before(dateNoTime)) {
                        mLatestTicketDate = dateNoTime;
                    }

                    int dayKey = getDayKey(dateNoTime);
                    // The flag is reset for each date and OR-ed across that date's showtimes, so
                    // once it is true it stays true for that day.
                    dayHasPromotion = dayHasPromotion || ticketInfo.hasPromotion();
                    mDaysHavePromotions.put(dayKey, dayHasPromotion);

                    Price currentDayPrice = mDaysLowestPrices.get(dayKey);
                    // Keeps each day's smallest price: 40 then 30 stores 30, and a later 35
                    // changes nothing. The show-wide minimum is checked only when a day's minimum
                    // drops, because the overall lowest price is always some day's lowest.
                    if (currentDayPrice == null || currentDayPrice.getValue() > ticketInfo.getLowestPrice().getValue()) {
                        mDaysLowestPrices.put(dayKey, ticketInfo.getLowestPrice());
                        if (lowestTicketPrice == null || lowestTicketPrice.getValue() > ticketInfo.getLowestPrice().getValue()) {
                            lowestTicketPrice = ticketInfo.getLowestPrice();
                        }
                    }

                    // Only a second part on the next day is recorded, under the first day's key; a
                    // later showtime that day replaces it.
                    if (showtime.getPartTwoDate() != null && com.brironex.ui.utils.CalendarUtils.areConsecutiveDays(showtime.getDate(), showtime.getPartTwoDate())) {
                        mTwoDayPerformances.put(dayKey, showtime.getPartTwoDate());
                    }
                }
            }
        }

        mShowLowestPrice = lowestTicketPrice;
    }

    /**
     * The month must use Calendar.MONTH numbering so that the key matches the stored data. A day
     * without a price gets a plain cell that is neither clickable nor tracked.
     */
    public View getRegularCalendarDayView(Context context, int dayOfMonth, int month, int year) {
        ShowTicketsMonthDayView dayView = new ShowTicketsMonthDayView(context);

        final DateNoTime date = new DateNoTime(dayOfMonth, month, year);

        int daysKey = getDayKey(dayOfMonth, month, year);

        Price dayPrice = mDaysLowestPrices.get(daysKey);

        // SparseBooleanArray returns false for a missing key, so a day without data shows no
        // promotion.
        dayView.setDayNumberPriceAndPromo(dayOfMonth, null, dayPrice, mDaysHavePromotions.get(daysKey));

        if (dayPrice != null) {
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears every click, even on the day already selected; in that
                    // case only the reselection is skipped.
                    if (mListener != null) {
                        mListener.onDayClicked(date);
                    }
                    if (dayView.isSelected()) {
                        return;
                    }
                    deselectAllDays();
                    dayView.setSelected(true);
                }
            });

            if (mInitialSelectedDate != null && mInitialSelectedDate.equals(date)) {
                dayView.setSelected(true);
                mInitialSelectedDate = null; // only want to set the initial selected once
            }

            mAllocatedDays.put(daysKey, new WeakReference<>(dayView));
        }

        return dayView;
    }

    public View getShortDayCalendarHeaderView(Context context, int dayOfWeek, boolean isFirstDay) {
        // NOTE -- dayOfWeek should be Calendar constant, e.g., Calendar.SUNDAY, Calendar.MONDAY, etc
        TextView v = (TextView) LayoutInflater.from(context).inflate(R.layout.view_calendar_month_day_header, null, false);
        v.setText(com.brironex.ui.utils.CalendarUtils.getDayMedString(dayOfWeek, isFirstDay));
        return v;
    }

    public void deselectAllDays() {
        ShowTicketsMonthDayView dayView;
        int size = mAllocatedDays.size();
        for (int i = 0; i < size; i++) {
            dayView = mAllocatedDays.get(mAllocatedDays.keyAt(i)).get();
            if (dayView != null) {
                dayView.setSelected(false);
            }
        }
    }

    private int getDayKey(DateNoTime date) {
        return getDayKey(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR));
    }

    /**
     * Returns the Monday of the week which mEarliestTicketDate falls in, even if that Monday is in the previous month.
     */
    private Calendar getFirstDayOfFirstWeek() {
        Calendar firstCalendar = mEarliestTicketDate.getCalendar();

        Calendar mostRecentMonday = Calendar.getInstance(Locale.getDefault());
        mostRecentMonday.setFirstDayOfWeek(Calendar.MONDAY);
        mostRecentMonday.set(firstCalendar.get(Calendar.YEAR), firstCalendar.get(Calendar.MONTH), firstCalendar.get(Calendar.DAY_OF_MONTH));
        // Reading the time forces Calendar to recompute its fields from the date just set, so the
        // next DAY_OF_WEEK set moves within that date's week. With Monday as the first day, a
        // Sunday moves back six days.
        mostRecentMonday.getTimeInMillis();
        mostRecentMonday.set(Calendar.DAY_OF_WEEK, mostRecentMonday.getFirstDayOfWeek());

        return mostRecentMonday;
    }

    private int getDayKey(int dayNumber, int month, int year) {
        // Packs a date into one int. The day stays below 1000 and month times 1000 stays below
        // 100000, so every date gets its own key: day 7 of month index 3 gives 7 + 3000 + year ×
        // 100000. Any four-digit year keeps the key within an int.
        return dayNumber + month * 1000 + year * 100000;
    }

}
