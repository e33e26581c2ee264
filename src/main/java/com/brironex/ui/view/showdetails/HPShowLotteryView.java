/*
 * Card for a show's closest lottery, shown in one of three states: open now with an enter button
 * and a closing date, not open yet with a live countdown and an opening date, or unknown. setShow
 * applies show-specific colors, works out the state and binds the alert button. The state is
 * worked out again each time the view is attached. In the countdown state, a one-second
 * CountDownTimer updates the countdown view and recomputes the state when it finishes. The timer
 * is cancelled on detach and before every state change, so at most one timer runs.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.BriroNex.helpers.AlertButtonHelper;
import com.brironex.BriroNex.helpers.HPTextHelper;
import com.brironex.data.AlertType;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.Show;
import com.brironex.data.ticket.LotteryTicketsInfo;
import com.brironex.ui.view.alert.HPAlertButton;
import com.brironex.ui.view.countdown.HPCountdownView;

import java.util.Calendar;

public class HPShowLotteryView extends LinearLayout {

    public interface Listener {
        void onClickEnterLottery();
        void onClickMoreInformation();
    }
    /**
     * AVAILABLE means now falls inside the lottery window, COUNTDOWN means the window starts
     * later, and UNKNOWN means the show has no closest lottery.
     */
    private enum State { AVAILABLE, COUNTDOWN, UNKNOWN }

    private Show mShow;
    private HarryPotterShow mHpShow;
    private HPCountdownView mCountdown;
    private Listener mListener;
    private Button mActionButton;
    private View mMoreInformationButton;
    private HPAlertButton mAlertButton;
    private TextView mHeaderText;
    private TextView mSubtitleText;
    /**
     * Non-null only while the card is in COUNTDOWN.
     */
    private CountDownTimer mCountDownTimer;

    public HPShowLotteryView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.view_hp_show_lottery, this);

        mCountdown = (HPCountdownView)v.findViewById(R.id.hp_cta_card_countdown);
        mActionButton = (Button)v.findViewById(R.id.hp_cta_card_action_button);
        mMoreInformationButton = v.findViewById(R.id.hp_cta_card_learn_more_button);
        mAlertButton = (HPAlertButton)v.findViewById(R.id.hp_cta_card_alert_button);
        mHeaderText = (TextView)v.findViewById(R.id.hp_cta_card_header_text);
        mSubtitleText = (TextView)v.findViewById(R.id.hp_cta_card_subtitle_text);

        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickEnterLottery();
                }
            }
        });

        mMoreInformationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickMoreInformation();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Time has passed and the timer was cancelled on detach, so the state is recomputed; this
        // does nothing until setShow has supplied a show.
        refreshCardState();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so that it no longer ticks and updates a view that has been detached.
        cancelCountDownTimer();
        super.onDetachedFromWindow();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setShow(Show show) {
        mShow = show;
        // A null show only clears mShow; the earlier theming, texts and alert binding are left as
        // they were.
        if (show == null) {
            return;
        }

        // Theming
        mHpShow = HarryPotterShow.fromShowId(mShow.getId());
        int background = HPShowExtensionsKt.getActionButtonBackgroundColor(mHpShow, getContext());
        int textColor = HPShowExtensionsKt.getActionButtonTextColor(mHpShow, getContext());
        mActionButton.setBackgroundColor(background);
        mActionButton.setTextColor(textColor);
        mAlertButton.setColors(background, textColor);
        if (mHpShow.getUseUpdatedDesigns()) {
            mCountdown.shouldUseUpdatedStyle();
        }

        // Card state/text
        refreshCardState();

        // Alert button stuff
        mAlertButton.setAlertType(AlertType.LOTTERY);
        AlertButtonHelper helper = new AlertButtonHelper(mShow.getId(), AlertType.LOTTERY, AnalyticsFields.Source.SHOW_DETAILS);
        helper.setAlertButton(mAlertButton);

    }

    private void refreshCardState() {
        if (mShow == null) {
            return;
        }

        Calendar now = Calendar.getInstance();
        LotteryTicketsInfo info = mShow.getClosestLottery();
        if (info == null) {
            this.setCardState(State.UNKNOWN);
        } else if (info.getAvailabilityStart().before(now) && info.getAvailabilityEnd().after(now)) {
            this.setCardState(State.AVAILABLE);
        } else if (info.getAvailabilityStart().after(now)) {
            this.setCardState(State.COUNTDOWN);
        }
    }

    private void setCardState(State state) {
        // Reads the lottery again; its start date goes to the header and its end date goes to the
        // subtitle.
        LotteryTicketsInfo lotteryInfo = mShow.getClosestLottery();
        Calendar openAvailability = lotteryInfo != null ? lotteryInfo.getAvailabilityStart() : null;
        Calendar lastOfferAvailability = lotteryInfo != null ? lotteryInfo.getAvailabilityEnd() : null;
        // Cancelled before the new state is applied, so a timer left from an earlier COUNTDOWN
        // never runs alongside a new one.
        cancelCountDownTimer();

        switch (state) {
            case AVAILABLE:
                mCountdown.setVisibility(GONE);
                break;
            case UNKNOWN:
                mCountdown.setVisibility(GONE);
                break;
            case COUNTDOWN:
                // If there is no start date, no timer is started and the countdown's visibility is
                // left as it was.
                if (lotteryInfo != null && lotteryInfo.getAvailabilityStart() != null) {
                    long now = Calendar.getInstance().getTimeInMillis();
                    long showOnSaleStartTime = lotteryInfo.getAvailabilityStart().getTimeInMillis();
                    // One extra second is added so that the finish, and the state check it
                    // triggers, comes after the start time; for example, a start 90,000 ms away
                    // gives a 91,000 ms timer that ticks about once a second.
                    long millisecondsLeft = showOnSaleStartTime - now + 1000l;
                    mCountDownTimer = new CountDownTimer(millisecondsLeft, 1000l) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mCountdown.setRemainingMilliseconds(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            // Because of the extra second, the start is already past at this
                            // point, so the card normally moves to AVAILABLE, or past the window
                            // if it has already closed.
                            HPShowLotteryView.this.refreshCardState();
                        }
                    }.start();

                    mCountdown.setVisibility(VISIBLE);
                }
                break;
        }

        // Header Text, Sub-header Text and Action Button
        updateHeaderText(state, openAvailability);
        updateSubtitleText(state, lastOfferAvailability);
        updateActionButton(state);
    }

    private void updateHeaderText(State state, Calendar availabilityDate) {
        switch (state) {
            case UNKNOWN:
                mHeaderText.setText(R.string.hp_lottery_card_unknown);
                break;
            case COUNTDOWN: {
                // Without an opening date, the header keeps whatever text it showed before.
                if (availabilityDate == null) {
                    return;
                }

                // The opening date is formatted in the show's time zone and inserted into the
                // countdown header string.
                String date = HPTextHelper.getLongDayDateString(availabilityDate.getTime(), true, mShow.getTimeZone(), mHpShow);
                String headerText = getResources().getString(R.string.hp_lottery_card_countdown, date);
                mHeaderText.setText(headerText);
            } break;
            case AVAILABLE:
                mHeaderText.setText(R.string.hp_lottery_card_open);
                break;
        }
    }

    private void updateSubtitleText(State state, Calendar availabilityDate) {
        switch (state) {
            case COUNTDOWN:
            case UNKNOWN:
                mSubtitleText.setVisibility(GONE);
                break;
            case AVAILABLE: {
                // Without a closing date the method returns early, so the subtitle keeps its
                // earlier text and visibility.
                if (availabilityDate == null) {
                    return;
                }

                String date = HPTextHelper.getLongDayDateString(availabilityDate.getTime(), false, mShow.getTimeZone(), mHpShow);
                String subtitleText = getResources().getString(R.string.hp_lottery_card_open_subtitle, date);
                mSubtitleText.setText(subtitleText);
                mSubtitleText.setVisibility(VISIBLE);
            } break;
        }
    }

    private void updateActionButton(State state) {
        // The enter-lottery button is visible only while the lottery is open.
        mActionButton.setVisibility(state == State.AVAILABLE ? VISIBLE : GONE);
    }
}
