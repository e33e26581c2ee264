/*
 * Row of dot indicators for a pager, one SingleIndicator per page, all painted in a color read
 * from the indicator_color attribute with white as the default. setCount rebuilds the dots.
 * setSelectedPage and setSelectedPages set each dot's selection level from 0 to 1, which drives
 * both its opacity and its radius, so two neighboring dots can be partly selected at once. The row
 * only measures itself when given an exact height.
 */
package com.brironex.ui.view;

import timber.log.Timber;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.brironex.BriroNex.R;

import java.util.ArrayList;

public class ViewPagerIndicator extends LinearLayout {

    public static class SingleIndicator extends View {

        public Paint mPaint;
        /**
         * Selection level, normally 0 to 1.
         */
        public float mSelected = 0;

        public SingleIndicator(Context context, @ColorInt int color) {
            super(context);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(color);
            setSelected(mSelected);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Only an exact height is handled; otherwise an error is logged.
            if (mode == MeasureSpec.EXACTLY) {
                setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
            } else {
                Timber.e(getClass().getSimpleName() + " must be set to an exact height");
            }
        }

        public void setSelected(float selected) {
            mSelected = selected;
            // Alpha runs from 128 at 0 to 255 at 1; 0.5 gives 63 + 128 = 191.
            mPaint.setAlpha((int)(127 * selected) + 128);
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Radius grows from a quarter of the height at 0 to half the height at 1; for a 20 px
            // tall dot, that is 5 px to 10 px.
            canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight() * (mSelected + 1)/4, mPaint);
        }
    }

    public ArrayList<SingleIndicator> mIndicators = new ArrayList<>();
    public @ColorInt int mColor;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        // Retrieve values
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator, 0, 0);
        try {
            mColor = array.getColor(R.styleable.ViewPagerIndicator_indicator_color, Color.WHITE);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // Width is derived from the dot count times the height, so 3 dots at 20 px give 60 and
            // each dot gets a square slot.
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(mIndicators.size() * size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        } else {
            Timber.e(getClass().getSimpleName() + " must be set to an exact height");
        }
    }

    public void setCount(int count) {
        // The same count returns early, keeping the current dots and their selection; a new count
        // recreates every dot at level 0.
        if (count == mIndicators.size()) {
            return;
        }

        removeAllViews();
        mIndicators = new ArrayList<>();

        // One LayoutParams instance is shared by all dots.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        for (int i = 0; i < count; i++) {
            SingleIndicator indicator  = new SingleIndicator(getContext(), mColor);
            indicator.setLayoutParams(lp);
            mIndicators.add(indicator);
            addView(indicator);
        }
        requestLayout();
    }

    public void setSelectedPages(int leftPage, int rightPage, float rightFraction) {
        // Equal or out-of-range pages leave every dot unchanged.
        if (leftPage == rightPage || leftPage < 0 || leftPage >= mIndicators.size() ||
                rightPage < 0 || rightPage >= mIndicators.size()) {
            return;
        }

        for (int i = 0; i < mIndicators.size(); i++) {
            if (i == leftPage || i == rightPage) {
                continue;
            }
            mIndicators.get(i).setSelected(0);
        }
        // leftPage gets rightFraction and rightPage gets its complement: left 1, right 2 and 0.25
        // give dot 1 level 0.25 and dot 2 level 0.75.
        mIndicators.get(leftPage).setSelected(rightFraction);
        mIndicators.get(rightPage).setSelected(1 - rightFraction);
    }

    public void setSelectedPage(int page) {
        for (int i = 0; i < mIndicators.size(); i++) {
            // A page outside the range leaves every dot at 0.
            mIndicators.get(i).setSelected((i == page ? 1 : 0));
        }
    }
}
