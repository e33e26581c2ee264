/*
 * Shows a ticket hold's price, savings, seat description and optional note, and turns button taps
 * into HoldTicketInfoListener calls. The constructor inflates the layout and routes the
 * about-seats, checkout and quick-checkout buttons through onClick, while configureNoteSection
 * puts a separate handler on the learn-more button. setHold fills everything from a Hold and can
 * be called again to refresh. The listener is read at tap time, so setListener may come before or
 * after setHold, and taps before any listener is set are ignored.
 */
package com.brironex.ui.view.ticketselection;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.hold.AboutSeatsInfo;
import com.brironex.data.hold.DeliveryMethod;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldTexts;
import com.brironex.data.hold.HoldType;
import com.brironex.data.hold.SeatDetails;
import com.brironex.ui.utils.SeatsInfoUtils;

import java.util.List;

public class HoldTicketInfoView extends LinearLayout implements View.OnClickListener {

    private TextView mSeatsInfo;
    private TextView mPriceInfo;
    private TextView mSaveInfo;
    private View mNoteSection;
    private TextView mNoteLabel;
    private View mLearnMoreButton;
    private TextView mAboutSeatsButton;
    private View mQuickCheckoutButton;

    private HoldTicketInfoListener mListener;

    /**
     * Receives taps from this view; whether onAboutConciergeClick or onAboutRestrictedViewClick
     * fires depends on the note shown by the last setHold.
     */
    public interface HoldTicketInfoListener {
        void onAboutSeatClick();
        void onAboutConciergeClick();
        void onAboutRestrictedViewClick();
        void onCheckoutClick();
        void onQuickCheckoutClick();
    }

    public HoldTicketInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_hold_ticket_info, this);

        mSeatsInfo = findViewById(R.id.view_ticket_info_seats);
        mPriceInfo = findViewById(R.id.view_ticket_info_price);
        mSaveInfo = findViewById(R.id.view_ticket_info_save);
        mAboutSeatsButton = findViewById(R.id.view_ticket_info_about_seats_btn);
        mNoteSection = findViewById(R.id.view_ticket_info_note_section);
        mNoteLabel = findViewById(R.id.view_ticket_info_note_label);
        mLearnMoreButton = findViewById(R.id.view_ticket_info_learn_more_btn);
        // The checkout button needs no field because it is never shown or hidden, only given a
        // click listener.
        View checkoutButton = findViewById(R.id.view_ticket_info_checkout_btn);
        mQuickCheckoutButton = findViewById(R.id.view_ticket_info_quick_checkout_btn);

        mAboutSeatsButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        mQuickCheckoutButton.setOnClickListener(this);
    }

    public void setHold(Hold hold, boolean showQuickCheckout) {
        HoldTexts texts = hold.getHoldTexts();
        String fullPrice = texts.getFullPriceText();
        mPriceInfo.setText(fullPrice);

        if (!TextUtils.isEmpty(texts.getSaveText())) {
            mSaveInfo.setVisibility(View.VISIBLE);
            mSaveInfo.setText(texts.getSaveText());
        } else {
            mSaveInfo.setVisibility(View.GONE);
        }

        String fullSeatsInfo = SeatsInfoUtils.getFullSeatsInfo(getContext(), hold.getSeatsInfo());
        AboutSeatsInfo aboutSeatsInfo = texts.getAboutSeatsInfo();

        // The about-seats button shows only when the hold has an about-seats title. In that case a
        // non-empty seat text gets a trailing " - " to separate it from the button text, so "X"
        // becomes "X - "; an empty seat text stays empty.
        if (aboutSeatsInfo != null && !TextUtils.isEmpty(aboutSeatsInfo.getTitle())) {
            mAboutSeatsButton.setVisibility(View.VISIBLE);
            mAboutSeatsButton.setText(aboutSeatsInfo.getTitle());
            if (!fullSeatsInfo.isEmpty()) {
                fullSeatsInfo += " - ";
            }
        } else {
            mAboutSeatsButton.setVisibility(View.GONE);
        }

        mSeatsInfo.setText(fullSeatsInfo);

        configureNoteSection(hold);

        mQuickCheckoutButton.setVisibility(showQuickCheckout ? View.VISIBLE : View.GONE);
    }

    public void setListener(HoldTicketInfoListener listener) {
        mListener = listener;
    }

    private void configureNoteSection(Hold hold) {
        // Concierge applies to hand-delivered holds unless they are rush holds; restricted view
        // applies when the seat details list is non-null and non-empty.
        boolean isConcierge = hold.getDeliveryMethod() == DeliveryMethod.HAND_DELIVERED
                && hold.getHoldType() != HoldType.RUSH;

        List<SeatDetails> details = hold.getSeatsInfo().getSeatsDetails();
        boolean hasRestrictedView = details != null && !details.isEmpty();

        if (!isConcierge && !hasRestrictedView) {
            mNoteSection.setVisibility(View.GONE);
        } else {
            mNoteSection.setVisibility(View.VISIBLE);
            // When both apply, concierge takes precedence for both the label and the learn-more
            // callback.
            mNoteLabel.setText(isConcierge ? R.string.ticket_selection_concierge
                    : R.string.ticket_selection_restricted_view);
            // Each call installs a new handler in place of the previous one; it captures
            // isConcierge for this hold but reads mListener only when tapped.
            mLearnMoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener == null) {
                        return;
                    }
                    if (isConcierge) {
                        mListener.onAboutConciergeClick();
                    } else {
                        mListener.onAboutRestrictedViewClick();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }

        // Dispatches by view ID; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.view_ticket_info_about_seats_btn:
                mListener.onAboutSeatClick();
                break;
            case R.id.view_ticket_info_checkout_btn:
                mListener.onCheckoutClick();
                break;
            case R.id.view_ticket_info_quick_checkout_btn:
                mListener.onQuickCheckoutClick();
                break;
        }
    }
}
