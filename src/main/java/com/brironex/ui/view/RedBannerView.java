/*
 * Red banner row that shows a Banner's title, an optional action text and an optional icon, and
 * reports taps to a listener. A tap on the close icon calls onCloseClick, and a tap on the row
 * calls onBannerClick. Both are ignored until setBannerListener has been called. getBanner returns
 * the last banner passed to setBanner, including null.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.redbanner.Banner;

public class RedBannerView extends LinearLayout {
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mAction;

    private RedBannerViewListener mListener;

    private Banner mBanner;

    public RedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.red));

        inflate(context, R.layout.view_red_banner, this);

        mIcon = (ImageView) findViewById(R.id.red_banner_icon);
        mTitle = (TextView) findViewById(R.id.red_banner_label);
        mAction = (TextView) findViewById(R.id.red_banner_action);

        findViewById(R.id.close_red_banner_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });

        // The handler is set on the row itself, so taps on children that have no click handler of
        // their own reach onBannerClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBannerClick();
                }
            }
        });
    }

    public void setBannerListener(RedBannerViewListener listener) {
        mListener = listener;
    }

    public void setBanner(Banner banner) {
        mBanner = banner;
        // A null banner is stored, but the title, action and icon from the previous banner stay on
        // screen.
        if (banner == null) {
            return;
        }

        mTitle.setText(banner.getTitle());

        String action = banner.getAction();
        // A null or empty action hides the action text and gives up its space.
        if (action != null && !action.isEmpty()) {
            mAction.setVisibility(View.VISIBLE);
            mAction.setText(action);
        } else {
            mAction.setVisibility(View.GONE);
        }

        Integer iconResId = banner.getIconResId();
        if (iconResId != null) {
            mIcon.setImageResource(iconResId);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            // A missing icon is made INVISIBLE rather than GONE, so its space in the row is kept.
            mIcon.setVisibility(View.INVISIBLE);
        }
    }

    public Banner getBanner() {
        return mBanner;
    }

    public interface RedBannerViewListener {
        void onCloseClick();
        void onBannerClick();
    }
}
