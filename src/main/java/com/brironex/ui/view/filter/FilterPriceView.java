/*
 * Builds a price filter section in code: two checkboxes, plus a label above a SeekBar whose
 * progress is an offset from a minimum price. The owner pushes the range, format and current
 * values through the setters. The label is redrawn on every progress change, but the listener
 * hears about the slider only when a drag ends. It hears about the checkboxes only on taps. A
 * progress equal to the SeekBar's max stands for no max price.
 */
package com.brironex.ui.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brironex.BriroNex.R;

import java.text.NumberFormat;

/**
 * Price filters: lottery/rush and deals checkboxes and a max price slider. The slider at its top
 * end means no max price. Only user actions reach the listener.
 */
public class FilterPriceView extends LinearLayout {
    public interface PriceFilterListener {
        void onLotteryRushSelected(boolean isSelected);
        void onDealsSelected(boolean isSelected);
        void onMaxPriceSelected(int price);
        void onMaxPriceDeselected();
    }

    private final CheckBox mLotteryRush;
    private final CheckBox mDeals;
    private final TextView mMaxPriceText;
    private final SeekBar mMaxPrice;
    /**
     * Stays a plain integer format until setCurrencyFormat supplies another one.
     */
    private NumberFormat mCurrencyFormat = NumberFormat.getIntegerInstance();
    /**
     * The price at progress 0; a progress of p means a price of mMin + p.
     */
    private int mMin;
    private PriceFilterListener mListener;

    public FilterPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLotteryRush = new CheckBox(context);
        mDeals = new CheckBox(context);
        mDeals.setText(R.string.filter_deals);
        mMaxPriceText = new TextView(context);
        mMaxPrice = new SeekBar(context);
        addView(mLotteryRush);
        addView(mDeals);
        addView(mMaxPriceText);
        addView(mMaxPrice);
        mLotteryRush.setOnClickListener(v -> { if (mListener != null) mListener.onLotteryRushSelected(mLotteryRush.isChecked()); });
        mDeals.setOnClickListener(v -> { if (mListener != null) mListener.onDealsSelected(mDeals.isChecked()); });
        mMaxPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateMaxPriceText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reporting only when the touch ends means a drag sends one callback, not one per
                // step.
                if (mListener == null) return;
                // Example: with a range of 20..100 the max is 80. Releasing at progress 30 reports
                // 50, and releasing at 80 reports deselected.
                if (isAtTop()) mListener.onMaxPriceDeselected();
                else mListener.onMaxPriceSelected(mMin + mMaxPrice.getProgress());
            }
        });
    }

    private boolean isAtTop() {
        // Uses >= so a progress at the max always reads as no limit.
        return mMaxPrice.getProgress() >= mMaxPrice.getMax();
    }

    private void updateMaxPriceText() {
        mMaxPriceText.setText(isAtTop() ? getContext().getString(R.string.filter_any_price)
                : getContext().getString(R.string.filter_max_price, mCurrencyFormat.format(mMin + mMaxPrice.getProgress())));
    }

    public void setListener(PriceFilterListener listener) {
        mListener = listener;
    }

    public void setLotteryRushVisibility(boolean visible) {
        mLotteryRush.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLotteryRushText(String text) {
        mLotteryRush.setText(text);
    }

    public void setDealsVisibility(boolean visible) {
        mDeals.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCurrencyFormat(NumberFormat format) {
        mCurrencyFormat = format;
        updateMaxPriceText();
    }

    public void setMaxPriceRange(int min, int max) {
        mMin = min;
        // A max below the min clamps the span to 0, which leaves only the any-price position.
        // Example: 20..100 sets a max of 80.
        mMaxPrice.setMax(Math.max(0, max - min));
        updateMaxPriceText();
    }

    public void setLotteryRushSelected(boolean selected) {
        mLotteryRush.setChecked(selected);
    }

    public void setDealsSelected(boolean selected) {
        mDeals.setChecked(selected);
    }

    /** 0 (no max price chosen) puts the slider at its top. */
    public void setMaxPriceValue(int price) {
        // Any other price becomes an offset from mMin, and SeekBar clamps out-of-range progress.
        // With a range of 20..100, a price of 10 shows as 20, and a price of 120 lands at the top,
        // which reads as any price.
        mMaxPrice.setProgress(price <= 0 ? mMaxPrice.getMax() : price - mMin);
        // Called directly because onProgressChanged does not fire when the progress is already at
        // that value.
        updateMaxPriceText();
    }
}
