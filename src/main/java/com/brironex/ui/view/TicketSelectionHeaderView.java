/*
 * Header for ticket selection that reuses SeatSelectionHeaderView's fields and click handling but
 * inflates its own layout. init binds the title, date text, poster and the date and time selectors
 * from that layout into the inherited fields, then calls configureClickListeners once they are all
 * bound.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironex.BriroNex.R;

public class TicketSelectionHeaderView extends SeatSelectionHeaderView {

    public TicketSelectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        mRootView = ViewGroup.inflate(context, R.layout.view_ticket_selection_header, this);
        mTitleText = (TextView) mRootView.findViewById(R.id.ticket_selection_header_title);
        mDateText = (TextView) mRootView.findViewById(R.id.date_text);
        mPosterImage = (WebImageView) mRootView.findViewById(R.id.poster_image);
        mDateSelector = (DateTimeSelectorView) mRootView.findViewById(R.id.left_selector);
        mTimeSelector = (DateTimeSelectorView) mRootView.findViewById(R.id.right_selector);
        configureClickListeners();
    }
}
