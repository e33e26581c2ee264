/*
 * Square calendar day cell that shows a centred day number over a selection background, which is
 * scaled between 0 and 1 to show or hide it. setDayNumber sets the text and colour. setSelected
 * switches the font weight and scales the background, with or without a 150 ms animation.
 * onSizeChanged caps the background size on wide cells.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.FontUtils;

public class FilterMonthDayView extends FixedRatioLayout {

    private TextView mDayNumber;
    private ImageView mSelectedBackground;
    private int mMaxSelectionViewSize;
    private ViewPropertyAnimator mSelectionAnimator;

    public FilterMonthDayView(Context context) {
        super(context);
        setRatio(1, 1);

        mSelectedBackground = new ImageView(context);
        mSelectedBackground.setImageResource(R.drawable.filter_day_selected_background);
        // Starts hidden at scale 0, which matches an unselected cell.
        mSelectedBackground.setScaleX(0);
        mSelectedBackground.setScaleY(0);
        addView(mSelectedBackground);

        mDayNumber = new FontTextView(context);
        mDayNumber.setGravity(Gravity.CENTER);
        // Takes the parent's selected state, so the colour state list set for enabled days can
        // react to selection.
        mDayNumber.setDuplicateParentStateEnabled(true);
        mDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDayNumber.setTypeface(FontUtils.getTypeface(context, FontUtils.Font.HKGrotesk_Medium));
        addView(mDayNumber);

        mMaxSelectionViewSize = getResources().getDimensionPixelSize(R.dimen.filter_month_day_selection_max_size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only cells wider than the maximum get a fixed, centred background. A 120 px cell with a
        // 96 px maximum gets a 96 px background, while smaller cells keep the layout params given
        // by addView.
        if (w > mMaxSelectionViewSize) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSelectedBackground.getLayoutParams();
            layoutParams.width = mMaxSelectionViewSize;
            layoutParams.height = mMaxSelectionViewSize;
            layoutParams.gravity = Gravity.CENTER;
            mSelectedBackground.setLayoutParams(layoutParams);
        }
    }

    public void setDayNumber(int day, boolean enabled) {
        mDayNumber.setText(String.valueOf(day));

        Resources res = getResources();
        if (enabled) {
            mDayNumber.setTextColor(res.getColorStateList(R.color.grey_6_white_color_selector));
        } else {
            // Disabled days use a single colour, so selection does not change it.
            mDayNumber.setTextColor(res.getColor(R.color.grey_5));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Plain setSelected calls always animate.
        setSelected(selected, true);
    }

    public void setSelected(boolean selected, boolean animated) {
        super.setSelected(selected);

        mDayNumber.setTypeface(FontUtils.getTypeface(getContext(), selected ? FontUtils.Font.HKGrotesk_Bold : FontUtils.Font.HKGrotesk_Medium));
        // Cancelling first stops an earlier animation from fighting the new target. scaleX may
        // then be part way, and the new animation starts from there.
        if (mSelectionAnimator != null) {
            mSelectionAnimator.cancel();
        }

        float scale = selected ? 1 : 0;
        // Skipped when the background is already at the target, so repeated calls do nothing.
        if (scale != mSelectedBackground.getScaleX()) {
            if (animated) {
                mSelectionAnimator = mSelectedBackground.animate();
                mSelectionAnimator.scaleX(scale).scaleY(scale).setDuration(150).start();
            } else {
                mSelectedBackground.setScaleX(scale);
                mSelectedBackground.setScaleY(scale);
            }
        }
    }
}
