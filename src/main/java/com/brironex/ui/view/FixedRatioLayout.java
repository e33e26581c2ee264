/*
 * Sizes a FrameLayout so that one side follows the other by a stored integer ratio. The ratio
 * comes from the ratioWidth and ratioHeight attributes, which default to 1:1, or from setRatio,
 * which asks for a new layout pass. onMeasure derives the free side only when the parent fixes
 * exactly one side; in any other case measuring falls back to plain FrameLayout rules.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brironex.BriroNex.R;

/**
 * FrameLayout that maintains a constant width to height ratio.
 */
public class FixedRatioLayout extends FrameLayout {

    /**
     * onMeasure divides by one of these terms, so a zero in the branch that uses it throws
     * ArithmeticException.
     */
    public int mRatioWidth;
    public int mRatioHeight;

    public FixedRatioLayout(Context context) {
        super(context);

        mRatioWidth = 1;
        mRatioHeight = 1;
    }

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FixedRatioLayout, 0, 0);
        try {
            mRatioWidth = a.getInteger(R.styleable.FixedRatioLayout_ratioWidth, 1);
            mRatioHeight = a.getInteger(R.styleable.FixedRatioLayout_ratioHeight, 1);
        } finally {
            a.recycle();
        }
    }

    /**
     * Set the width to height ratio.
     */
    public void setRatio(int width, int height) {
        mRatioWidth = width;
        mRatioHeight = height;
        // Without a new layout pass, the ratio would not apply until something else triggered
        // measurement.
        requestLayout();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        // Width is fixed and height is free. For example, a 16:9 ratio with an exact width of 320
        // gives a height of 9 * 320 / 16 = 180, and integer division truncates.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            width = widthSize;
            height = mRatioHeight * widthSize / mRatioWidth;
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
            width = mRatioWidth * heightSize / mRatioHeight;
        } else {
            // When both sides are exact, or neither is, there is nothing to derive, so the ratio
            // is ignored.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // An AT_MOST bound on the derived side caps it, even though the ratio then no longer
        // holds; a derived 180 under a 150 limit becomes 150.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        // Children are measured against the computed size, passed as exact specs.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
