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

    BadgeViewBase(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(getBackgroundResId());

        initImageView(context);
        addView(getImageView());

        TextView text = new TextView(context);
        text.setTextColor(getTextColor());
        addView(text);
    }

    protected abstract void initImageView(Context context);

    protected abstract View getImageView();

    protected abstract int getTextColor();

    protected abstract int getBackgroundResId();
}
