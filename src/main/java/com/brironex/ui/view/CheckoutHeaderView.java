/*
 * Checkout header that adds seats, second-part date and section labels to the base header. It
 * colours the header from the show's theme and text colours. setShowViews lets the base fill its
 * views first, then applies both colours only when a show is set.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.Show;

public class CheckoutHeaderView extends CheckoutHeaderViewBase {

    private TextView mSeatsLabel;
    private TextView mPartTwoDate;
    private TextView mSectionLabel;

    public CheckoutHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These lookups find nothing unless the hierarchy already holds these ids by the time
        // super returns.
        mSeatsLabel = findViewById(R.id.view_checkout_header_seats_label_textview);
        mPartTwoDate = findViewById(R.id.view_checkout_header_part_two_date_textview);
        mSectionLabel = findViewById(R.id.view_checkout_header_section_label_textview);
    }

    @Override
    protected void setShowViews() {
        super.setShowViews();
        if (mShow == null) {
            return;
        }

        setThemeColor(mShow.getThemeColor());
        setTextColor(mShow.getTextColor());
    }

    /**
     * A null string hides the label rather than showing it empty; setPartTwoDateString follows the
     * same rule.
     */
    public void setSeatsString(String seatsString) {
        if (seatsString != null) {
            mSeatsLabel.setVisibility(VISIBLE);
            mSeatsLabel.setText(seatsString);
        } else {
            mSeatsLabel.setVisibility(GONE);
        }
    }

    private void setTextColor(int color) {
        // Covers the base's labels as well as the three added here, so all seven listed labels
        // share one text colour.
        setColorForTextViews(color, mShowNameLabel, mVenueLabel, mDateLabel, mTicketNumberLabel, mSeatsLabel, mPartTwoDate, mSectionLabel);
    }

    public void setSectionLabel(String sectionLabel) {
        mSectionLabel.setText(sectionLabel);
    }

    @Override
    public void setPartTwoDateString(String partTwoDateString) {
        if (partTwoDateString != null) {
            mPartTwoDate.setVisibility(VISIBLE);
            mPartTwoDate.setText(partTwoDateString);
        } else {
            mPartTwoDate.setVisibility(GONE);
        }
    }

    @Override
    int getLayoutRes() {
        return R.layout.view_checkout_header;
    }
}
