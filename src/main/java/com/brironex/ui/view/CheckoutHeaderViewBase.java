/*
 * Abstract checkout header that inflates a layout chosen by the subclass and fills its poster,
 * show name, venue, date and ticket number views. The constructor calls getLayoutRes before the
 * subclass's field initializers run, so that method must not depend on subclass fields. setShow
 * stores the show and fills the views through setShowViews, which is protected so subclasses can
 * extend it. Date, ticket number and theme colour are set separately by callers or subclasses.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.utils.ColorUtils;
import com.brironex.data.Show;

public abstract class CheckoutHeaderViewBase extends LinearLayout {

    protected TextView mTicketNumberLabel;
    protected WebImageView mPosterImage;
    protected TextView mShowNameLabel;
    protected TextView mVenueLabel;
    protected TextView mDateLabel;

    protected Show mShow;

    protected View mRootView;


    public CheckoutHeaderViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The chosen layout must contain every id looked up below, or the matching field is null
        // and later setters fail.
        inflate(context, getLayoutRes(), this);
        mRootView = findViewById(R.id.root_view);
        mPosterImage = findViewById(R.id.poster);
        mShowNameLabel = findViewById(R.id.show_name);
        mVenueLabel = findViewById(R.id.venue_name);
        mDateLabel = findViewById(R.id.date);
        mTicketNumberLabel = findViewById(R.id.ticket_number);
    }

    abstract int getLayoutRes();

    public void setShow(Show show) {
        mShow = show;
        setShowViews();
    }

    /**
     * A null show leaves the views as they were. A missing poster or venue leaves that view's
     * previous content in place.
     */
    protected void setShowViews() {
        if (mShow == null) {
            return;
        }

        mShowNameLabel.setText(mShow.getName());

        if (mShow.getPoster() != null) {
            Uri uri = Uri.parse(mShow.getPoster().getImageUrl());
            mPosterImage.setImageURI(uri);
        }

        if (mShow.getVenueName() != null) {
            mVenueLabel.setText(mShow.getVenueName());
        }
    }

    /**
     * Replaces the root view's background with a gradient that ColorUtils derives from the colour.
     */
    protected void setThemeColor(int color) {
        GradientDrawable gradient = ColorUtils.getThemeGradientForColor(color);
        mRootView.setBackground(gradient);
    }

    /**
     * A null or empty date hides the label with GONE, so it takes no space.
     */
    public void setDate(String date) {
        if (date != null && !date.isEmpty()) {
            mDateLabel.setText(date);
            mDateLabel.setVisibility(VISIBLE);
        } else {
            mDateLabel.setVisibility(GONE);
        }
    }

    public abstract void setPartTwoDateString(String partTwoDate);

    protected void setColorForTextViews(int color, TextView... textViews) {
        for (TextView textView : textViews) textView.setTextColor(color);
    }

    public void setTicketNumberText(String ticketNumberText) {
        mTicketNumberLabel.setText(ticketNumberText);
    }
}
