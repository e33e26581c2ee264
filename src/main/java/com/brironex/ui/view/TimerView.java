/*
 * Shows a countdown as minutes, a colon and two-digit seconds, with an optional cart icon beside
 * them. setRemainingSeconds hides the texts for null or negative values. It also sizes the minutes
 * field by its digit count, so the row keeps a steady layout.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.FontUtils;

public class TimerView extends LinearLayout {

    FontTextView mSeconds;
    FontTextView mMinutes;
    FontTextView mColon;
    ImageView mImageView;
    /**
     * The icon visibility the caller asked for; setRemainingSeconds combines it with the value
     * each time, so it can override setIconVisibility.
     */
    private int mIconVisibility = VISIBLE;

    public TimerView(Context context) {
        super(context);
        initView();

        int width = (int) getResources().getDimension(R.dimen.view_timer_width);
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        setHorizontalGravity(Gravity.RIGHT);
        setVerticalGravity(Gravity.CENTER);
        setPadding(0, 0, (int) getResources().getDimension(R.dimen.margin8), 0);

        // Starts hidden until a real value arrives.
        setRemainingSeconds(null);
    }

    private void initView() {
        TimerView.inflate(getContext(), R.layout.view_timer, this);

        mSeconds = (FontTextView) this.findViewById(R.id.time_seconds);
        mMinutes = (FontTextView) this.findViewById(R.id.time_minutes);
        mColon = (FontTextView) this.findViewById(R.id.time_colon);
        mImageView = (ImageView) this.findViewById(R.id.image_view);

        setOrientation(HORIZONTAL);
    }

    public void setHarryPotter(boolean isHarryPotter) {
        if (mImageView != null) {
            mImageView.setImageResource(isHarryPotter ? R.drawable.ic_hp_cart : R.drawable.ic_cart);
        }
    }

    public void setIconVisibility(int visibility) {
        mIconVisibility = visibility;
        if (mImageView != null) {
            mImageView.setVisibility(visibility);
        }
    }

    /**
     * Takes a dimension resource id and applies it in pixels to minutes and seconds only; the
     * colon keeps its size.
     */
    public void setTextSize(int dimension){
        float size = getResources().getDimension(dimension);
        if (mSeconds != null) {
            mSeconds.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (mMinutes != null) {
            mMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        
    }

    public void setTypeface(FontUtils.Font fontType) {
        Typeface typeFace = FontUtils.getTypeface(getContext(), fontType);
        if (mSeconds != null) {
            mSeconds.setTypeface(typeFace);
        }
        if (mMinutes != null) {
            mMinutes.setTypeface(typeFace);
        }
    }

    public void setRemainingSeconds(Long remainingSeconds) {
        boolean positiveValue = remainingSeconds != null && remainingSeconds >= 0;
        // The texts use INVISIBLE so they keep their space, while the icon uses GONE.
        int visibility = positiveValue ? VISIBLE : INVISIBLE;
        mSeconds.setVisibility(visibility);
        mMinutes.setVisibility(visibility);
        mImageView.setVisibility(positiveValue && mIconVisibility == VISIBLE ? VISIBLE : GONE);
        mColon.setVisibility(visibility);
        if (positiveValue) {
            // Example: 125 gives "2" and "05"; 3725 gives "62" and "05".
            Long minutes = remainingSeconds / 60;
            Long seconds = (remainingSeconds % 60);

            mMinutes.setText(minutes.toString());
            mSeconds.setText(String.format("%02d", seconds));

            int width = (int) getResources().getDimension(R.dimen.view_timer_text_character_width);
            // The minutes width is the digit count times a fixed character width, so "62" gets
            // twice the width of "2".
            mMinutes.setWidth(minutes.toString().length() * width);
        }
    }
}
