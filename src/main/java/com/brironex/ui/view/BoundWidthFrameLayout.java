package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brironex.BriroNex.R;

/**
 * Similar to a FrameLayout, but has a bound on its allowed width.  Still guaranteed to fill the screen
 * width if the screen width is smaller than maxWidth
 */
public class BoundWidthFrameLayout extends FrameLayout {
  /**
   * 0 means no bound. Read in pixels from the maxWidth attribute.
   */
  public int mMaxWidth = 0;

  public BoundWidthFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    //get max width from xml
    final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BoundWidthFrameLayout, 0, 0);

    try {
      mMaxWidth = a.getDimensionPixelSize(R.styleable.BoundWidthFrameLayout_maxWidth, 0);
    } finally {
      // Recycled in finally so the TypedArray is returned even if reading throws.
      a.recycle();
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int origWidth = MeasureSpec.getSize(widthMeasureSpec);

    // Only the size is capped and the mode is kept: EXACTLY 1080 with maxWidth 600 becomes EXACTLY
    // 600. Narrower specs pass through unchanged, so a smaller parent is still filled.
    if (mMaxWidth > 0 && origWidth > mMaxWidth) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.getMode(widthMeasureSpec));
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
