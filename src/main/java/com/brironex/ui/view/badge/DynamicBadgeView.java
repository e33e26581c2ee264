/*
 * A badge whose image is loaded from a URL into a WebImageView, with red text and a white
 * background resource supplied through the base class's overridable hooks.
 */
package com.brironex.ui.view.badge;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.WebImageView;

public class DynamicBadgeView extends BadgeViewBase {
    private WebImageView mImage;

    DynamicBadgeView(Context context) {
        super(context);
    }

    @Override
    protected void initImageView(Context context) {
        mImage = new WebImageView(context);
    }

    @Override
    protected View getImageView() {
        return mImage;
    }

    @Override
    protected int getTextColor() {
        return getResources().getColor(R.color.red);
    }

    public void setImageUrl(String imageUrl) {
        // Uri.parse does no validation, so a malformed string still reaches the image view as a
        // Uri.
        mImage.setImageURI(Uri.parse(imageUrl));
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.badge_white_background;
    }
}
