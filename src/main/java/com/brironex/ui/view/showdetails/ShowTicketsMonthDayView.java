/*
 * Shows one day cell of a month calendar: the day number, a rounded price or a dimmed empty slot,
 * an optional month label and a promo background. It also shows a selection background that grows
 * or shrinks when selection changes. setDayNumberPriceAndPromo stores the month and promo flag
 * that setSelected later reads to decide whether the month label shows.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.data.Price;
import com.brironex.ui.view.FontTextView;

public class ShowTicketsMonthDayView extends FrameLayout {

    private TextView mDayNumber;
    private TextView mPrice;
    private View mSelectedBackground;
    private View mPromoBackground;
    private FontTextView mMonthLabel;
    private ViewPropertyAnimator mSelectionAnimator;
    private String mMonth;
    private boolean mHasPromo;

    public ShowTicketsMonthDayView(Context context) {
        super(context);
        inflate(context, R.layout.view_show_tickets_month_day, this);

        mDayNumber = findViewById(R.id.day_of_month);
        mPrice = findViewById(R.id.price);
        mSelectedBackground = findViewById(R.id.selected_background);
        mPromoBackground = findViewById(R.id.promo_background);
        mMonthLabel = findViewById(R.id.month_label);

        // At this point mMonth is null, so only the background is synced; an unselected new cell
        // shrinks it to scale 0 if the layout starts it larger.
        setSelected(isSelected());
    }

    public void setDayNumberPriceAndPromo(int day, String month, Price price, boolean hasPromo) {
        mDayNumber.setText(String.valueOf(day));
        mMonth = month;
        mHasPromo = hasPromo;
        // The label is only hidden here, never shown; when a month is given without promo,
        // setSelected decides its visibility on the next selection change.
        if (month == null || hasPromo) {
            mMonthLabel.setVisibility(View.GONE);
        }
        mMonthLabel.setText(month);
        mPromoBackground.setVisibility(hasPromo ? View.VISIBLE : View.INVISIBLE);
        // A null price marks the day unavailable: the price text is cleared and both texts take
        // the dimmer colour.
        if (price == null) {
            @ColorInt int unavailableColor =
                    ContextCompat.getColor(getContext(), R.color.blueberry_30);
            mPrice.setText("");
            mDayNumber.setTextColor(unavailableColor);
            mPrice.setTextColor(unavailableColor);
        } else {
            @ColorInt int priceColor =
                    ContextCompat.getColor(getContext(), R.color.blueberry_100);
            mPrice.setText(price.getDisplayRounded());
            mDayNumber.setTextColor(priceColor);
            mPrice.setTextColor(priceColor);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The month label shows only on unselected days that have a month and no promo.
        if (mMonth != null && !mHasPromo) {
            mMonthLabel.setVisibility(selected ? View.GONE : View.VISIBLE);
        }
        // Cancelling first stops an older scale animation from competing with the new one on quick
        // toggles.
        if (mSelectionAnimator != null) {
            mSelectionAnimator.cancel();
        }

        float newScale = selected ? 1 : 0;
        // The animation starts from the current scale, so a toggle cancelled at scale 0.4 then
        // reselected grows from 0.4 to 1.
        if (newScale != mSelectedBackground.getScaleX()) {
            mSelectionAnimator = mSelectedBackground.animate();
            mSelectionAnimator
                    .scaleX(newScale)
                    .scaleY(newScale)
                    .setDuration(150)
                    .start();
        }
    }
}
