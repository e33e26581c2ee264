/*
 * A LinearLayout whose measured width is capped by a maximum read from XML attributes. A cap of
 * zero or no attribute leaves measuring unchanged.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;

public class BoundWidthLinearLayout extends LinearLayout {

    private int mMaxWidth = 0;

    public BoundWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads index 0 of the BoundWidthFrameLayout attribute set as the cap in pixels,
        // defaulting to 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BoundWidthFrameLayout,0,0);
        try {
            mMaxWidth = a.getDimensionPixelSize(0,0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Only the size is lowered and the parent's mode is kept. For example, 1080 px offered
        // with a 600 px cap is measured as 600 px under the same mode.
        if (mMaxWidth > 0 && currentWidth > mMaxWidth) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth,mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
