/*
 * Inflates its layout into itself and starts in HIDDEN, so it takes no space until setMode is
 * called.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;

/**
 * Shows the connection status. The mode is set by calling {@link #setMode(Mode) setMode}:
 * OFFLINE shows the offline icon on a red background, UPDATING shows the progress spinner
 * on a grey background, and HIDDEN hides the view.
 */
public class ConnectionIndicatorView extends LinearLayout {
    public enum Mode {
        OFFLINE,
        UPDATING,
        HIDDEN
    }

    private View mRootView;
    private FontTextView mStatusLabel;
    private View mProgressSpinner;
    private View mOfflineIcon;

    public ConnectionIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a non-null root, inflate returns that root, so this field refers to this view
        // itself, and mode backgrounds are set on it.
        mRootView = inflate(context, R.layout.view_connection_indicator, this);
        mStatusLabel = mRootView.findViewById(R.id.status_label);
        mProgressSpinner = mRootView.findViewById(R.id.progress_spinner);
        mOfflineIcon = mRootView.findViewById(R.id.offline_icon);

        setMode(Mode.HIDDEN);
    }

    /**
     * Each visible mode sets the background, label, spinner and icon, so switching modes needs no
     * reset step. HIDDEN only hides the whole view and leaves its children as last set.
     */
    public void setMode(Mode mode) {
        switch(mode) {
            case OFFLINE:
                setVisibility(View.VISIBLE);
                mRootView.setBackgroundColor(getResources().getColor(R.color.red));
                mStatusLabel.setText(getResources().getString(R.string.order_my_orders_offline_mode));
                mProgressSpinner.setVisibility(View.GONE);
                mOfflineIcon.setVisibility(View.VISIBLE);
                break;
            case UPDATING:
                setVisibility(View.VISIBLE);
                mRootView.setBackgroundColor(getResources().getColor(R.color.grey_5));
                mStatusLabel.setText(getResources().getString(R.string.order_my_orders_updating_mode));
                mProgressSpinner.setVisibility(View.VISIBLE);
                mOfflineIcon.setVisibility(View.GONE);
                break;
            case HIDDEN:
                setVisibility(View.GONE);
                break;
        }
    }
}
