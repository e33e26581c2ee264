package com.brironex.ui.view.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A badge: an image and a text on a background; subclasses give the image view, the text colour
 * and the background.
 */
public abstract class BadgeViewBase extends LinearLayout {
    private final TextView mText;

    BadgeViewBase(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(getBackgroundResId());

        initImageView(context);
        addView(getImageView());

        mText = new TextView(context);
        mText.setTextColor(getTextColor());
        addView(mText);
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    protected abstract void initImageView(Context context);

    protected abstract View getImageView();

    protected abstract int getTextColor();

    protected abstract int getBackgroundResId();
}
