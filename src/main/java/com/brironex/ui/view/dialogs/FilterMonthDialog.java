/*
 * Builds the whole dialog in its constructor: a scrolling column of month grids, each with a title
 * and seven columns of day cells. Days in filterDays get a click listener that flips their
 * selection and reports the day with its new state. Other days are shown but cannot be tapped.
 * selectedDates sets only the starting selection. After construction the dialog keeps no selection
 * list of its own, because each day view holds its own state.
 */
package com.brironex.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brironex.data.DateNoTime;
import com.brironex.ui.view.FilterMonthDayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Month calendars from today's month to the month of the last filter day. Only filter days can be
 * tapped; each tap toggles the day and is reported to the listener.
 */
public class FilterMonthDialog extends Dialog {
    public interface OnDateSelectedListener {
        void onFilterDateSelected(DateNoTime day, boolean isSelected);
    }

    public FilterMonthDialog(Context context, Calendar today, ArrayList<DateNoTime> filterDays,
                             ArrayList<DateNoTime> selectedDates, OnDateSelectedListener listener) {
        super(context);
        LinearLayout months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        // With no filter days the range ends today, so only the current month is drawn.
        DateNoTime lastDay = filterDays.isEmpty() ? new DateNoTime(today) : Collections.max(filterDays);
        Calendar month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Steps month by month from the first of each month; a month is drawn while its first day
        // is not after lastDay, e.g. a lastDay of 3 March draws March but not April.
        while (!new DateNoTime(month).after(lastDay)) {
            TextView title = new TextView(context);
            title.setText(DateFormat.format("MMMM yyyy", month));
            months.addView(title);
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(7);
            // Blank cells before day 1 put it in its weekday column, counted from the locale's
            // first day of the week; e.g. a Wednesday 1st with Sunday-first weeks gives (4 − 1 +
            // 7) % 7 = 3 blanks.
            int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
            for (int i = 0; i < offset; i++) addCell(grid, new View(context));
            for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                DateNoTime day = new DateNoTime(d, month.get(Calendar.MONTH), month.get(Calendar.YEAR));
                boolean enabled = filterDays.contains(day);
                FilterMonthDayView dayView = new FilterMonthDayView(context);
                dayView.setDayNumber(d, enabled);
                dayView.setSelected(selectedDates.contains(day), false);
                if (enabled) {
                    dayView.setOnClickListener(v -> {
                        // The day view holds the state, so the listener receives the value after
                        // the flip.
                        dayView.setSelected(!dayView.isSelected());
                        listener.onFilterDateSelected(day, dayView.isSelected());
                    });
                }
                addCell(grid, dayView);
            }
            months.addView(grid);
            month.add(Calendar.MONTH, 1);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(months);
        setContentView(scroll);
    }

    private static void addCell(GridLayout grid, View cell) {
        // A zero width with a column weight of 1 shares each row equally among the seven columns.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        grid.addView(cell, params);
    }
}
