/*
 * Fills the shared card for rush tickets. updateViewsSpecific sets the title and learn-more text
 * from the show's rush settings. invalidateRush is called separately with the login, unlock and
 * rush state, and it sets the action text, the description and which button shows.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.util.AttributeSet;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.utils.RushState;
import com.brironex.BriroNex.utils.RushUtils;

/** The rush card: log in, unlock, then buy while rush is open or counting down; else an alert. */
public class ShowRushView extends ShowRushLotteryViewBase {

    public ShowRushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateViewsSpecific() {
        if (mShow == null) return;
        String rush = RushUtils.getRushPhrase(getResources(), mShow.getRushSettings());
        mTitle.setText(rush);
        mLearnMore.setText(getResources().getString(R.string.product_details_rush_learn_more, rush));
    }

    public void invalidateRush(boolean isLoggedIn, boolean isUnlocked, RushState rushState) {
        // A null rush state counts as closed.
        boolean open = rushState != null && rushState.canOpenRushFlow();
        if (!isLoggedIn) {
            mActionButton.setText(R.string.show_details_rush_logged_out);
        } else if (!isUnlocked) {
            mActionButton.setText(R.string.rush_tickets_dialog_unavailable_button);
        } else {
            mActionButton.setText(R.string.cross_app_get_tickets);
        }
        mDescription.setText(isUnlocked ? getResources().getString(R.string.rush_unlocked_text) : getResources().getString(R.string.show_details_rush_locked));
        // The action button shows whenever the user must log in or unlock, or rush is open. Only a
        // logged-in, unlocked user with rush closed sees the alert button instead.
        mActionButton.setVisibility(!isLoggedIn || !isUnlocked || open ? VISIBLE : GONE);
        mAlertButton.setVisibility(isLoggedIn && isUnlocked && !open ? VISIBLE : GONE);
    }

    public void clickAlertButton() {
        mAlertButton.performClick();
    }
}
