package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A day cell of a show calendar, known to CalendarMonthView by its date hash; a cell for a
 * performance over two days spans two columns.
 */
public class ShowTicketsDayView extends FrameLayout {
    private final int mDateHash;
    private final boolean mShouldSpanTwoDays;

    public ShowTicketsDayView(Context context, int dateHash, boolean shouldSpanTwoDays) {
        super(context);
        mDateHash = dateHash;
        mShouldSpanTwoDays = shouldSpanTwoDays;
    }

    public int getDateHash() {
        return mDateHash;
    }

    public boolean getShouldSpanTwoDays() {
        return mShouldSpanTwoDays;
    }

    public void setState(boolean selected) {
        setSelected(selected);
    }
}
