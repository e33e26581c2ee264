/*
 * Draws a five-star rating as a row of ImageViews, each showing an empty, half or full star
 * drawable. The constructor creates all five stars showing full, separated by the innerMargin
 * attribute. setRating rounds the value through roundValueToClosestHalf and picks each star's
 * image. setStarDrawables swaps the three drawables and redraws using the stored rating.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.extensions.NumberExtensionsKt;

public class RatingView extends LinearLayout {

    /**
     * Fixed at five stars, and the loops in the constructor and setRating also assume five.
     */
    public ImageView mStars[] = new ImageView[5];
    public int mEmptyStarRes = R.drawable.ic_star_blueberry_empty;
    public int mHalfStarRes = R.drawable.ic_star_blueberry_half;
    public int mFullStarRes = R.drawable.ic_star_blueberry_full;

    public float mRating;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);

        int innerMargin = 0;
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatingView, 0, 0);
        try {
            innerMargin = ta.getDimensionPixelOffset(R.styleable.RatingView_innerMargin, 0);
        } finally {
            ta.recycle();
        }

        for (int i=0; i<5;i++) {
            mStars[i] = new ImageView(context);
            // Stars start full until setRating is called.
            mStars[i].setImageResource(mFullStarRes);
            mStars[i].setAdjustViewBounds(true);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The margin goes only between stars, so the first star has none.
            params.leftMargin = (i == 0) ? 0 : innerMargin;
            mStars[i].setLayoutParams(params);
            addView(mStars[i]);
        }
    }

    public void setRating(float rating) {
        // Negative ratings are ignored and leave both the stars and mRating unchanged.
        if (rating < 0) {
            return;
        }
        // The unrounded value is kept so that setStarDrawables can reapply it.
        mRating = rating;

        // For a rounded value of 3.5, stars 1 to 3 are full, star 4 is half because 3 < 3.5 < 4,
        // and star 5 is empty. Any value of 5 or more fills every star.
        float setRating = roundRating(rating);
        for (int i=0; i<5; i++) {
            if (setRating >= i+1) {
                mStars[i].setImageResource(mFullStarRes);
            }
            else if (setRating > i && setRating < i+1) {
                mStars[i].setImageResource(mHalfStarRes);
            }
            else {
                mStars[i].setImageResource(mEmptyStarRes);
            }
        }
    }

    public void setStarDrawables(@DrawableRes int emptyStarRes, @DrawableRes int halfStarRes, @DrawableRes int fullStarRes) {
        mEmptyStarRes = emptyStarRes;
        mHalfStarRes = halfStarRes;
        mFullStarRes = fullStarRes;

        // Reapplies the stored rating so the new images show at once.
        setRating(mRating);
    }

    public static float roundRating(float rating) {
        return NumberExtensionsKt.roundValueToClosestHalf(rating);
    }
}
