/*
 * Splits a remaining duration in milliseconds into days, hours, minutes and seconds and shows each
 * in its own CountdownSectionView from the inflated layout. The constructor runs init, so the
 * section fields are set before setRemainingMilliseconds can use them.
 */
package com.brironex.ui.view.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;

public class CountdownView extends LinearLayout {

    private CountdownSectionView mDays;
    private CountdownSectionView mHours;
    private CountdownSectionView mMinutes;
    private CountdownSectionView mSeconds;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View root = inflate(context, R.layout.view_countdown, this);
        mDays = root.findViewById(R.id.days);
        mHours = root.findViewById(R.id.hours);
        mMinutes = root.findViewById(R.id.minutes);
        mSeconds = root.findViewById(R.id.seconds);

        mDays.setType(CountdownSectionView.Type.DAY);
        mHours.setType(CountdownSectionView.Type.HOUR);
        mMinutes.setType(CountdownSectionView.Type.MINUTE);
        mSeconds.setType(CountdownSectionView.Type.SECOND);
    }

    /**
     * Each unit is what is left after the larger units, divided by the unit's length; for example,
     * 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. A null argument throws on unboxing,
     * and negative input gives zero or negative parts because Java division truncates toward zero.
     */
    public void setRemainingMilliseconds(Long milliseconds) {
        long days = milliseconds / (1000 * 60 * 60 * 24);
        long hours = (milliseconds % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = ((milliseconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (((milliseconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        mDays.setNumber((int) days);
        mHours.setNumber((int) hours);
        mMinutes.setNumber((int) minutes);
        mSeconds.setNumber((int) seconds);
    }
}
