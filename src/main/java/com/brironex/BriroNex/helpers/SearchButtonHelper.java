/*
 * Connects a search floating action button to the screen. setButton must be called before anything
 * happens. A tap opens SearchActivity with the tap position, and the button's reported layout
 * height becomes bottom padding on an optional view.
 */
package com.brironex.BriroNex.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.brironex.BriroNex.activity.SearchActivity;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.ui.view.SearchFloatingActionButton;

public class SearchButtonHelper {

    private Context mContext;
    private Activity mActivity;
    private SearchFloatingActionButton mButton;
    private AnalyticsFields.SearchTrigger mTrigger;
    private AnalyticsFields.Source mSource;
    private View mBottomView;

    public SearchButtonHelper(Context context, Activity activity, AnalyticsFields.SearchTrigger trigger, AnalyticsFields.Source source, View bottomView){
        mContext = context;
        mActivity = activity;
        mTrigger = trigger;
        mSource = source;
        mBottomView = bottomView;
    }

    /**
     * Replaces any listener already on the button, so one helper drives one button at a time.
     */
    public void setButton(SearchFloatingActionButton button){
        mButton = button;
        mButton.setListener(new SearchFloatingActionButton.Listener() {
            @Override
            public void onClick(Point localPosition) {
                // The local tap position is passed to SearchActivity with the intent.
                Intent intent = SearchActivity.newIntent(mContext, localPosition);
                mActivity.startActivity(intent);
                // Passing 0 for both animations turns off the default activity transition.
                mActivity.overridePendingTransition(0, 0);
            }

            @Override
            public void onLayout(int bottomHeight) {
                // The bottom view is optional, and with null the height report is ignored.
                if(mBottomView != null) {
                    // Only the bottom padding changes. For example, a height of 120 sets a bottom
                    // padding of 120, whatever it was before.
                    mBottomView.setPadding(mBottomView.getPaddingLeft(),
                        mBottomView.getPaddingTop(),
                        mBottomView.getPaddingRight(),
                        bottomHeight);
                }
            }
        });
    }
}
