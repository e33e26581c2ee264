/*
 * Shows a remaining duration as four sections for days, hours, minutes and seconds, inflated from
 * one layout. The constructor wires each section and tags it with its unit, after which
 * setRemainingMilliseconds splits a millisecond count across them and shouldUseUpdatedStyle
 * restyles all four.
 */
package com.brironex.ui.view.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;

/**
 * Basic countdown view
 */
public class HPCountdownView extends LinearLayout {
    private CountdownSectionView mDays;
    private CountdownSectionView mHours;
    private CountdownSectionView mMinutes;
    private CountdownSectionView mSeconds;

    public HPCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates into this view itself, then looks the sections up by id; a missing id leaves a
     * field null and the setType call below throws.
     */
    private void init(Context context) {
        View v = inflate(context, R.layout.view_countdown, this);

        mDays = (CountdownSectionView) v.findViewById(R.id.days);
        mHours = (CountdownSectionView) v.findViewById(R.id.hours);
        mMinutes = (CountdownSectionView) v.findViewById(R.id.minutes);
        mSeconds = (CountdownSectionView) v.findViewById(R.id.seconds);

        mDays.setType(CountdownSectionView.Type.DAY);
        mHours.setType(CountdownSectionView.Type.HOUR);
        mMinutes.setType(CountdownSectionView.Type.MINUTE);
        mSeconds.setType(CountdownSectionView.Type.SECOND);
    }

    /**
     * Peels off whole days, then hours, minutes and seconds, subtracting each part before the next
     * division. For 90061000 ms that gives 1 day, 1 hour, 1 minute and 1 second, and leftover
     * milliseconds are dropped. A null Long throws on unboxing.
     */
    public void setRemainingMilliseconds(Long millis) {
        int days = (int) (millis / (1000L * 60 * 60 * 24));
        millis -= days * (1000L * 60 * 60 * 24);
        int hours = (int) (millis / (1000 * 60 * 60));
        // Hours is below 24 here, so this int product stays under 86400000 and fits in an int.
        millis -= hours * (1000 * 60 * 60);
        int minutes = (int) (millis / (1000 * 60));
        millis -= minutes * (1000 * 60);
        int seconds = (int) (millis / 1000);

        mDays.setNumber(days);
        mHours.setNumber(hours);
        mMinutes.setNumber(minutes);
        mSeconds.setNumber(seconds);
    }

    /**
     * Switches every section to the updated home page style.
     */
    public void shouldUseUpdatedStyle() {
        mDays.useUpdateHPStyle();
        mHours.useUpdateHPStyle();
        mMinutes.useUpdateHPStyle();
        mSeconds.useUpdateHPStyle();
    }
}
