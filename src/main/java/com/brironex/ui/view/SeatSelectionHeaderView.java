/*
 * Header for seat selection that shows a show's title, poster and date on a gradient built from
 * its theme colour, plus a back button and date and time selectors. setShow applies the show,
 * setDate fills the date text and the selector labels, and showDateAndTimePickers swaps between
 * the plain date text and the selectors. Taps on the back button and selectors come through
 * onClick and reach the Listener as one of three callbacks; with no listener set they are dropped.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.utils.ColorUtils;
import com.brironex.data.Show;
import com.brironex.ui.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Locale;

public class SeatSelectionHeaderView extends ConstraintLayout implements View.OnClickListener {

    protected View mRootView;
    protected TextView mTitleText;
    protected TextView mDateText;
    protected WebImageView mPosterImage;
    protected MaterialMenuView mBackButton;
    protected DateTimeSelectorView mDateSelector;
    protected DateTimeSelectorView mTimeSelector;
    private Listener mListener;

    public SeatSelectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // mRootView is the header itself.
        mRootView = ViewGroup.inflate(context, R.layout.view_seat_selection_header, this);
        mTitleText = mRootView.findViewById(R.id.ticket_details_header_view_title_textview);
        mDateText = mRootView.findViewById(R.id.ticket_details_header_view_date_textview);
        mPosterImage = mRootView.findViewById(R.id.ticket_details_header_view_image);
        mBackButton = mRootView.findViewById(R.id.ticket_details_header_view_back_button);
        mDateSelector = mRootView.findViewById(R.id.view_seat_selection_header_date_selector);
        mTimeSelector = mRootView.findViewById(R.id.view_seat_selection_header_time_selector);
        mBackButton.setIconState(MaterialMenuDrawable.IconState.ARROW);
        configureClickListeners();
    }

    /**
     * The null checks let a layout lack any of these views. Setting a click listener on a
     * non-clickable view makes Android call setClickable(true), which for the selectors also
     * applies their active look.
     */
    protected void configureClickListeners() {
        if (mBackButton != null) {
            mBackButton.setOnClickListener(this);
        }
        if (mDateSelector != null) {
            mDateSelector.setOnClickListener(this);
        }
        if (mTimeSelector != null) {
            mTimeSelector.setOnClickListener(this);
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * A null show is ignored and leaves the header as it was; the poster is loaded only when the
     * show has one.
     */
    public void setShow(Show show) {
        if (show == null) {
            return;
        }

        mTitleText.setText(show.getName());
        if (show.getPoster() != null) {
            mPosterImage.setImageURI(show.getPoster().getImageUrl());
        }
        setThemeColor(show.getThemeColor());
        setTextColor(show.getTextColor());
    }

    /**
     * Does nothing without a first date or a date text view. For a two-part event both dates are
     * formatted the same way and joined by a string resource, yet the selectors show only the
     * first part's day and time.
     */
    public void setDate(Calendar firstPartDate, @Nullable Calendar secondPartDate) {
        if (firstPartDate == null || mDateText == null) {
            return;
        }

        boolean isTwoPartEvent = secondPartDate != null;
        String firstPartDateString = CalendarUtils.getDateTimeString(getContext(), firstPartDate, Locale.getDefault(), true, false);

        if (!isTwoPartEvent) {
            mDateText.setText(firstPartDateString);
        } else {
            String secondDateString = CalendarUtils.getDateTimeString(getContext(), secondPartDate, Locale.getDefault(), true, false);
            mDateText.setText(getContext().getString(R.string.ticket_selection_two_part_show_header_date, firstPartDateString, secondDateString));
        }

        if (mDateSelector != null && mTimeSelector != null) {
            setDateTimeSelectorsText(firstPartDate);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each view's space, so switching between the date text and
     * the selectors does not reflow the header.
     */
    public void showDateAndTimePickers(boolean show) {
        if (mDateSelector != null) {
            mDateSelector.setVisibility(show ? VISIBLE : INVISIBLE);
        }
        if (mTimeSelector != null) {
            mTimeSelector.setVisibility(show ? VISIBLE : INVISIBLE);
        }
        if (mDateText != null) {
            mDateText.setVisibility(show ? INVISIBLE : VISIBLE);
        }
    }

    public void setThemeColor(int color) {
        // Replaces the whole header background, including any background set by the layout.
        mRootView.setBackground(ColorUtils.getThemeGradientForColor(color));
    }

    /**
     * Clickability drives the selector's look as well, through DateTimeSelectorView.setClickable.
     */
    public void setCanChangeDate(boolean canChangeDate) {
        mDateSelector.setClickable(canChangeDate);
    }

    public void setCanChangeTime(boolean canChangeTime) {
        mTimeSelector.setClickable(canChangeTime);
    }

    private void setDateTimeSelectorsText(Calendar date) {
        mDateSelector.setText(CalendarUtils.getDayDateString(date, true));
        mTimeSelector.setText(CalendarUtils.getTimeString(getContext(), date));
    }

    /**
     * The title view is required here; the other views are coloured only when the layout has them.
     */
    private void setTextColor(int color) {
        mTitleText.setTextColor(color);
        if (mDateText != null) {
            mDateText.setTextColor(color);
        }
        if (mDateSelector != null) {
            mDateSelector.setForegroundColor(color);
        }
        if (mTimeSelector != null) {
            mTimeSelector.setForegroundColor(color);
        }
        if (mBackButton != null) {
            mBackButton.setColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // left_selector and right_selector route to the same callbacks as the date and time
        // selectors; any other id is ignored.
        switch (v.getId()) {
            case R.id.ticket_details_header_view_back_button:
                if (mListener != null) {
                    mListener.onClickBack();
                }
                break;
            case R.id.view_seat_selection_header_date_selector:
            case R.id.left_selector:
                if (mListener != null) {
                    mListener.onClickDateSelector();
                }
                break;
            case R.id.view_seat_selection_header_time_selector:
            case R.id.right_selector:
                if (mListener != null) {
                    mListener.onClickTimeSelector();
                }
                break;
        }
    }

    public interface Listener {
        void onClickBack();
        void onClickDateSelector();
        void onClickTimeSelector();
    }
}
