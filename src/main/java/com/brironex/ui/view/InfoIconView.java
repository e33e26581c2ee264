/*
 * A layout that inflates view_info_icon into itself and keeps the icon, title and message views it
 * finds by id. The getters read back the shown text as a String, and the setters write straight to
 * those views.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.brironex.BriroNex.R;

/** An icon beside a title and a message, e.g. a know-before-you-go note. */
public class InfoIconView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessage;

    public InfoIconView(Context context) {
        this(context, null);
    }

    public InfoIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.view_info_icon, this);
        mIcon = findViewById(R.id.info_icon);
        mTitle = findViewById(R.id.info_title);
        mMessage = findViewById(R.id.info_message);
    }

    public String getTitle() { return mTitle.getText().toString(); }

    public void setTitle(String title) { mTitle.setText(title); }

    public String getMessage() { return mMessage.getText().toString(); }

    public void setMessage(String message) { mMessage.setText(message); }

    public void setIcon(@DrawableRes int icon) { mIcon.setImageResource(icon); }
}
