/*
 * Builds the date section of a filter panel in code: a horizontally scrolling row of day
 * checkboxes, matinee and evening checkboxes, and three text links. The view keeps no filter state
 * of its own. The owner redraws it by calling updateState, and each tap goes to the single
 * DateFilterListener. The setChecked calls in updateState do not fire click listeners, so the
 * listener hears only user taps.
 */
package com.brironex.ui.view.filter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.DateNoTime;
import com.brironex.data.DayPart;

import java.util.ArrayList;

/**
 * The date part of the filter: the first week of filter days from the reference day, matinee and
 * evening, and links to more dates, editing the dates and clearing them. Only taps are reported.
 */
public class FilterDateView extends LinearLayout {
    public interface DateFilterListener {
        void onDateClick(DateNoTime day, boolean isSelected);
        void onDayPartClick(DayPart dayPart, boolean isSelected);
        void onClearClick();
        void onMoreDatesClick();
        void onEditClick();
    }

    /**
     * Caps the day row at seven checkboxes, counted after the days before the reference day are
     * skipped.
     */
    private static final int SHOWN_DAYS = 7;

    private final LinearLayout mDays;
    private final CheckBox mMatinee;
    private final CheckBox mEvening;
    private final TextView mMoreDates;
    private final TextView mEdit;
    private final TextView mClear;
    private DateFilterListener mListener;

    public FilterDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mDays = new LinearLayout(context);
        scroll.addView(mDays);
        addView(scroll);
        mMatinee = addCheckBox(R.string.filter_matinee, DayPart.MATINEE);
        mEvening = addCheckBox(R.string.filter_evening, DayPart.EVENING);
        mMoreDates = addLink(R.string.filter_more_dates);
        // Each listener call is guarded, so a tap made before setListener is ignored.
        mMoreDates.setOnClickListener(v -> { if (mListener != null) mListener.onMoreDatesClick(); });
        mEdit = addLink(R.string.filter_edit_dates);
        mEdit.setOnClickListener(v -> { if (mListener != null) mListener.onEditClick(); });
        mClear = addLink(R.string.calendar_filter_clear);
        mClear.setOnClickListener(v -> { if (mListener != null) mListener.onClearClick(); });
    }

    private CheckBox addCheckBox(int textRes, DayPart dayPart) {
        CheckBox box = new CheckBox(getContext());
        box.setText(textRes);
        // isChecked is read after the click has toggled the box, so the listener gets the new
        // state.
        box.setOnClickListener(v -> { if (mListener != null) mListener.onDayPartClick(dayPart, box.isChecked()); });
        addView(box);
        return box;
    }

    private TextView addLink(int textRes) {
        TextView view = new TextView(getContext());
        view.setText(textRes);
        addView(view);
        return view;
    }

    public void setListener(DateFilterListener listener) {
        mListener = listener;
    }

    /** selectedDates in ascending order. Edit replaces More dates when a selected date is not in the shown week. */
    public void updateState(DateNoTime referenceDay, ArrayList<DateNoTime> filterDays, ArrayList<DateNoTime> selectedDates,
                            boolean isMatineeOnly, boolean isEveningOnly) {
        // The day checkboxes are rebuilt from scratch on every update, and the old boxes and their
        // listeners are dropped.
        mDays.removeAllViews();
        ArrayList<DateNoTime> shownDays = new ArrayList<>();
        for (DateNoTime day : filterDays) {
            if (shownDays.size() == SHOWN_DAYS) break;
            // filterDays is walked in its own order, and a null referenceDay skips nothing. For
            // example, with Monday as the reference and filterDays running from the Saturday
            // before it for two weeks, the row shows Monday through the following Sunday.
            if (referenceDay != null && day.before(referenceDay)) continue;
            shownDays.add(day);
            CheckBox box = new CheckBox(getContext());
            box.setText(DateFormat.format("EEE d", day.getCalendar()));
            // A box starts checked when selectedDates contains an equal date.
            box.setChecked(selectedDates.contains(day));
            box.setOnClickListener(v -> { if (mListener != null) mListener.onDateClick(day, box.isChecked()); });
            mDays.addView(box);
        }
        // True when any selected date falls outside the shown days. An empty selection counts as
        // all shown, so More dates appears.
        boolean hasOtherDates = !shownDays.containsAll(selectedDates);
        mEdit.setVisibility(hasOtherDates ? View.VISIBLE : View.GONE);
        mMoreDates.setVisibility(hasOtherDates ? View.GONE : View.VISIBLE);
        mMatinee.setChecked(isMatineeOnly);
        mEvening.setChecked(isEveningOnly);
        // Clear is hidden only when nothing is chosen: no dates and neither day part.
        mClear.setVisibility(selectedDates.isEmpty() && !isMatineeOnly && !isEveningOnly ? View.GONE : View.VISIBLE);
    }
}
