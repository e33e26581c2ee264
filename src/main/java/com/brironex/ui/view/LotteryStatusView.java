/*
 * Single-label banner that renders a lottery outcome. After the layout is inflated, setStatus
 * picks one styling method per LotteryStatus value. Each of those methods rewrites the label's
 * case, color, font, size and text, and also the view's background. A status that the switch does
 * not match leaves the current look unchanged.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;
import com.brironex.data.LotteryStatus;
import com.brironex.ui.Color;
import com.brironex.ui.utils.FontUtils;

public class LotteryStatusView extends LinearLayout {

    private View mRootView;
    private FontTextView mLabel;

    public LotteryStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // backgrounds set on mRootView apply to the whole banner.
        mRootView = inflate(context, R.layout.view_lottery_status, this);
        mLabel = (FontTextView)mRootView.findViewById(R.id.tv_label);
    }

    public void setStatus(LotteryStatus lotteryStatus) {
        switch (lotteryStatus) {
            case LOTTERY_WINNER:
                setViewWinner();
                break;
            case LOTTERY_LOSER:
                setViewLoser();
                break;
            case LOTTERY_PENDING:
                setViewPending();
                break;
        }
    }

    private void setViewPending() {
        mLabel.setAllCaps(true);
        mRootView.setBackgroundResource(R.color.grey_9);
        mLabel.setTextColor(android.graphics.Color.WHITE);
        mLabel.setText(R.string.order_lottery_view_pending);
        mLabel.setFont(FontUtils.Font.ITCAvantGardePro_Bold);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
    }

    private void setViewWinner() {
        mLabel.setAllCaps(true);
        // Only the winner state makes the banner clickable and adds a right-pointing chevron at
        // the end of the label; the other two styling methods set neither of these.
        mRootView.setClickable(true);
        mRootView.setBackgroundResource(R.drawable.red_ripple_background);
        mLabel.setTextColor(android.graphics.Color.WHITE);
        mLabel.setText(R.string.order_lottery_view_winner);
        mLabel.setFont(FontUtils.Font.ITCAvantGardePro_Bold);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        mLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_angle_right_white), null);
    }

    private void setViewLoser() {
        // The loser state is the only one that turns off all caps and uses a smaller 14sp font
        // with the text anchored to the top.
        mLabel.setAllCaps(false);
        mRootView.setBackgroundResource(R.color.transparent);
        mLabel.setTextColor(Color.getGrey6());
        mLabel.setFont(FontUtils.Font.HKGrotesk_Bold);
        mLabel.setText(R.string.order_lottery_view_loser);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        mLabel.setGravity(Gravity.TOP);
    }
}
