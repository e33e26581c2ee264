/*
 * Selector made of a text label and an arrow icon; callers set its text, its foreground colour and
 * whether it is clickable, and clickability also switches its look between active and inactive.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brironex.BriroNex.R;

public class DateTimeSelectorView extends ConstraintLayout {

    private View mRootView;
    private TextView mTextView;
    private ImageView mArrowIcon;

    public DateTimeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With this as the root, inflate attaches the layout to this view and returns this view,
        // so background changes on mRootView restyle the selector itself.
        mRootView = ViewGroup.inflate(context, R.layout.view_date_time_selector, this);
        mTextView = mRootView.findViewById(R.id.view_date_time_selector_textview);
        mArrowIcon = mRootView.findViewById(R.id.view_date_time_selector_arrow_imageview);
    }

    public void setForegroundColor(int foregroundColor) {
        mTextView.setTextColor(foregroundColor);
        if (mArrowIcon.getDrawable() != null) {
            // SRC_IN keeps the arrow's shape but paints it in the given colour; with no drawable
            // set, only the text changes colour.
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            mArrowIcon.getDrawable().setColorFilter(colorFilter);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // When not clickable, the arrow fades to 20% opacity and the ripple background gives way
        // to a flat colour.
        mArrowIcon.setAlpha(clickable ? 1.0f : 0.2f);
        mRootView.setBackgroundResource(clickable ? R.drawable.transparent_white_ripple_background : R.color.ticket_selection_date_selector_background);
    }

}
