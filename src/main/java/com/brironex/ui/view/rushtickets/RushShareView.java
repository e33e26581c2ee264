/*
 * Vertical panel, filled from a layout, with Facebook and Twitter icons and an underlined text
 * button to unlock without sharing. Each of the three clicks is forwarded to its own method on a
 * single RushShareListener, which is supplied through setListener. A click made while no listener
 * is set does nothing.
 */
package com.brironex.ui.view.rushtickets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.FontTextView;

public class RushShareView extends LinearLayout {
    /**
     * Receives the panel's three click actions; the host implements it and passes it to
     * setListener.
     */
    public interface RushShareListener {
        void onFacebookClick();
        void onTwitterClick();
        void onUnlockWithoutSharingClick();
    }

    private RushShareListener mListener;

    public RushShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        setBackgroundResource(R.color.toolbar_white_background);

        // Children are inflated straight into this view, so the findViewById calls below depend on
        // these ids existing in view_rush_share.
        inflate(context, R.layout.view_rush_share, this);

        View facebookIcon = findViewById(R.id.facebook_icon);
        View twitterIcon = findViewById(R.id.twitter_icon);
        FontTextView unlockWithoutButton = (FontTextView)findViewById(R.id.unlock_without_sharing_button);

        facebookIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFacebookClick();
                }
            }
        });

        twitterIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTwitterClick();
                }
            }
        });

        // ORs in the underline flag so that the paint flags already set on the text are kept.
        unlockWithoutButton.setPaintFlags(unlockWithoutButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        unlockWithoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUnlockWithoutSharingClick();
                }
            }
        });
    }

    /**
     * Can be called at any time, because the click handlers read the field when the click happens;
     * passing null turns the clicks into no-ops.
     */
    public void setListener(RushShareListener listener) {
        mListener = listener;
    }
}
