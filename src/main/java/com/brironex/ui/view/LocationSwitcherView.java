/*
 * Horizontal, centered bar that shows a location name beside a pin icon in one of three color
 * schemes. The constructors read the scheme from the first attribute of the LocationSwitcher
 * styleable and map it through PrimaryColor.fromValue. init then inflates the child layout, caches
 * the title view and applies the scheme. The later setters all write to that cached title view, so
 * they depend on init having run.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.ui.Color;

public class LocationSwitcherView extends LinearLayout {

    private TextView mLocationName;

    public LocationSwitcherView(Context context) {
        this(context, null);
    }

    public LocationSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LocationSwitcher, 0, 0);

        PrimaryColor primaryColor = PrimaryColor.WHITE;
        try {
            // An absent attribute reads as 0, which maps to WHITE, and values outside 0 to 2 also
            // fall back to WHITE.
            primaryColor = PrimaryColor.fromValue(a.getInteger(0, 0));
        } finally {
            a.recycle();
        }

        init(context, primaryColor);
    }

    private void init(Context context, PrimaryColor primaryColor) {

        setGravity(Gravity.CENTER);

        //add padding
        final int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.location_switcher_horizontal_padding);
        final int paddingVertical = context.getResources().getDimensionPixelSize(R.dimen.location_switcher_vertical_padding);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        setOrientation(HORIZONTAL);

        inflate(context, R.layout.view_location_switcher, this);

        mLocationName = (TextView)findViewById(R.id.tv_title);

        // Must follow the title lookup above, because setPrimaryColor writes to mLocationName.
        setPrimaryColor(primaryColor);
    }

    public void setPrimaryColor(PrimaryColor primaryColor) {
        ImageView icon = (ImageView)findViewById(R.id.iv_logo);
        switch (primaryColor) {
            case WHITE: {
                mLocationName.setTextColor(android.graphics.Color.WHITE);
                icon.setImageResource(R.drawable.ic_location_pin_white);
                break;
            }
            case GREY: {
                mLocationName.setTextColor(Color.getGrey6());
                icon.setImageResource(R.drawable.ic_location_pin_grey);
                break;
            }
            // BLUEBERRY pairs the blueberry text color with the grey pin, since no blueberry pin
            // drawable is used.
            case BLUEBERRY: {
                mLocationName.setTextColor(getResources().getColor(R.color.blueberry_100));
                icon.setImageResource(R.drawable.ic_location_pin_grey);
                break;
            }
        }
    }

    public void setLocationName(CharSequence name) {
        mLocationName.setText(name);
    }

    public void setTextSize(float sp) {
        // The size is taken in scale-independent pixels, so 16 gives 16sp and follows the user's
        // font scale setting.
        mLocationName.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    enum PrimaryColor {
        WHITE(0),
        GREY(1),
        BLUEBERRY(2);

        int mValue;

        PrimaryColor(int value) {
            mValue = value;
        }

        /**
         * Linear scan over the three constants. An unmatched value such as 7 returns WHITE rather
         * than null, so the switch in setPrimaryColor always has a matching case.
         */
        static PrimaryColor fromValue(int value) {
            for (PrimaryColor experienceStatus : PrimaryColor.values()) {
                if (experienceStatus.mValue == value) {
                    return experienceStatus;
                }
            }
            return WHITE;
        }
    }
}
