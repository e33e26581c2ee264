/*
 * Shows one Offer in a rounded card with its message, details and action buttons, and reports taps
 * to an OfferViewListener. setOffer fills in the texts and chooses buttons from the offer status.
 * Sold-out and expired offers show only Dismiss, other offers show Add to cart and Decline, and
 * the details title appears only for assigned offers. setButtonsEnabled(false) makes the card
 * intercept every touch so that no child button receives it.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.Offer;
import com.brironex.data.OfferStatus;

public class OfferView extends RoundedLinearLayout implements View.OnClickListener {

    /**
     * While this is false, onInterceptTouchEvent takes every touch away from the children.
     */
    public boolean mButtonsEnabled = true;

    public TextView mMessage;
    public TextView mDetails;
    public View mDetailsTitle;
    public View mAddToCart;
    public View mDecline;
    public View mDismiss;

    public OfferViewListener mListener;

    public Offer mOffer;

    public OfferView(Context context) {
        super(context);
        this.init(context);
    }

    public final void init(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setBackgroundResource(R.color.offers_background_color);
        // The radius comes from a dimension resource, and RoundedLinearLayout clips drawing to it.
        this.setCornersRadius(context.getResources().getDimensionPixelSize(R.dimen.offers_page_radius));

        inflate(context, R.layout.view_offer, this);

        mMessage = findViewById(R.id.message);
        mDetails = findViewById(R.id.details);
        mDetailsTitle = findViewById(R.id.details_title);
        mAddToCart = findViewById(R.id.add_to_cart);
        mDecline = findViewById(R.id.decline);
        mDismiss = findViewById(R.id.dismiss);

        mAddToCart.setOnClickListener(this);
        mDecline.setOnClickListener(this);
        mDismiss.setOnClickListener(this);
    }

    public void setOfferListener(OfferViewListener listener) {
        mListener = listener;
    }

    public void setOffer(Offer offer) {
        mOffer = offer;
        // A null offer is stored, but the previous texts and button states stay on screen.
        if (offer == null) {
            return;
        }

        mMessage.setText(offer.getMessage());
        mDetails.setText(offer.getDetails());
        mDetailsTitle.setVisibility(offer.getStatus() == OfferStatus.ASSIGNED ? View.VISIBLE : View.GONE);
        // Dismiss is always the opposite of the Add to cart/Decline pair, so exactly one set of
        // actions is visible.
        boolean showAcceptDecline = !(offer.getStatus() == OfferStatus.SOLD_OUT || offer.getStatus() == OfferStatus.EXPIRED);
        mAddToCart.setVisibility(showAcceptDecline ? View.VISIBLE : View.GONE);
        mDecline.setVisibility(showAcceptDecline ? View.VISIBLE : View.GONE);
        mDismiss.setVisibility(showAcceptDecline ? View.GONE : View.VISIBLE);
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setButtonsEnabled(boolean value) {
        mButtonsEnabled = value;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false while enabled, so touches reach the buttons normally.
        return !mButtonsEnabled;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener is set, and each button id maps to exactly one
        // listener method.
        if(mListener != null) {
            int id = v.getId();
            if (id == R.id.add_to_cart) {
                mListener.onAddToCart();
            } else if (id == R.id.decline) {
                mListener.onDecline();
            } else if (id == R.id.dismiss) {
                mListener.onDismiss();
            }
        }
    }

    /**
     * The card's owner implements this to handle each of the three buttons.
     */
    public interface OfferViewListener {
        void onAddToCart();
        void onDecline();
        void onDismiss();
    }
}
