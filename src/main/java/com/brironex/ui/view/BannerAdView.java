/*
 * Web image view whose only addition is the query parameter fit with value crop, set at
 * construction.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends WebImageView {
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        addQueryParameter("fit", "crop");
    }
}
