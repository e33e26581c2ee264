/*
 * Shared base for a checkout payment summary with a payment method row, an expired-card notice, an
 * expandable list of price rows, a total and a voucher area. The constructor inflates the
 * subclass's layout and caches the views by id; the edit and show-details buttons get click
 * listeners right away, so both must exist in that layout. setPaymentMethod passes a label and
 * icon to the subclass's filled view, or calls its empty view. setPriceItems rebuilds the rows and
 * re-applies the collapsed state, and showPriceDetails hides either single rows or the whole
 * container, as the subclass chooses.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brironex.BriroNex.R;
import com.brironex.data.PaymentMethodType;
import com.brironex.data.Price;
import com.brironex.data.hold.PriceItem;
import com.brironex.data.hold.PriceItemType;
import com.brironex.ui.view.checkout.HPPriceItemView;

import java.util.List;

public abstract class PaymentInformationViewBase extends LinearLayout {
    /**
     * Starts false, so the details begin collapsed; only showPriceDetails changes it.
     */
    protected boolean mShowingPriceDetails;

    protected PaymentMethodType mPaymentMethod;
    protected Listener mListener;

    protected View mPaymentMethodContainer;
    protected ImageView mPaymentMethodIcon;
    protected FontTextView mPaymentMethodLabel;
    protected View mPaymentMethodEditButton;

    protected View mExpiredCardLabel;

    protected ViewGroup mPriceDetailsContainer;
    protected TextView mShowPriceDetailsButton;
    protected TextView mTotalPriceAmount;
    protected TextView mTotalLabel;

    protected View mAddVoucherContainer;
    protected TextView mAddVoucherButton;

    public interface Listener extends HPPriceItemView.Listener {
        void onEditPaymentMethod();
        void onAddVoucher();
    }

    public PaymentInformationViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // getLayoutRes runs while the superclass constructor is still executing, so a subclass
        // must return a constant here and not rely on its own fields.
        inflate(context, getLayoutRes(), this);
        mPaymentMethodContainer = findViewById(R.id.payment_method_container);
        mPaymentMethodIcon = (ImageView) findViewById(R.id.payment_method_icon);
        mPaymentMethodLabel = (FontTextView) findViewById(R.id.payment_method_label);
        mPaymentMethodEditButton = findViewById(R.id.payment_method_edit_button);
        mExpiredCardLabel = findViewById(R.id.expired_card_label);
        mPriceDetailsContainer = (ViewGroup) findViewById(R.id.price_details_container);
        mShowPriceDetailsButton = (TextView) findViewById(R.id.show_price_details_button);
        mTotalPriceAmount = (TextView) findViewById(R.id.total_price);
        mTotalLabel = (TextView) findViewById(R.id.total_label);
        mAddVoucherContainer = findViewById(R.id.voucher_add_container);
        mAddVoucherButton = (TextView) findViewById(R.id.voucher_add_button);

        mPaymentMethodEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set late or never, and clicks made before it is set are
                // ignored.
                if (mListener != null) {
                    mListener.onEditPaymentMethod();
                }
            }
        });

        mShowPriceDetailsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceDetails(!mShowingPriceDetails);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPaymentMethod(PaymentMethodType paymentMethod) {
        mPaymentMethod = paymentMethod;
        // A null method shows the subclass's empty state; otherwise the type supplies its own
        // label and icon.
        if (mPaymentMethod == null) {
            showEmptyView();
        } else {
            showFilledView(mPaymentMethod.label(getContext()), mPaymentMethod.icon(getContext()));
        }
    }

    public void setPriceItems(List<PriceItem> priceItems, boolean showDetailsButtonVisible) {
        mShowPriceDetailsButton.setVisibility(showDetailsButtonVisible ? VISIBLE : GONE);

        // Old rows are thrown away on each call, so the list always mirrors the most recent items.
        mPriceDetailsContainer.removeAllViews();

        final int margin10 = getResources().getDimensionPixelSize(R.dimen.margin10);

        for (PriceItem priceItem : priceItems) {
            HPPriceItemView itemView = new HPPriceItemView(getContext(), priceItem);
            itemView.setPadding(0, 0, 0, margin10);
            // Each row captures the listener when it is created, so setListener must be called
            // before setPriceItems or the rows keep the earlier value, which may be null.
            itemView.setListener(mListener);
            mPriceDetailsContainer.addView(itemView);
        }

        // New rows start with their default visibility, so while collapsed the hidden state is
        // applied to them again; while expanded there is nothing to change.
        if (!mShowingPriceDetails) {
            showPriceDetails(false);
        }

    }

    public void setTotalPrice(Price totalPrice) {
        // A null price is ignored, and the previous total text stays.
        if (totalPrice == null)
            return;
        mTotalPriceAmount.setText(totalPrice.getDisplayString());
    }

    public void setTotalPrice(String totalPrice) {
        mTotalPriceAmount.setText(totalPrice);
    }

    public void setTotalLabel(String totalLabel) {
        mTotalLabel.setText(totalLabel);
    }

    private void showPriceDetails(boolean show) {
        mShowingPriceDetails = show;

        // In row mode, collapsing three rows where one is BASE_PRICE leaves just that row visible
        // and never changes the container's own visibility. In container mode the whole list is
        // shown or hidden at once.
        if (showBasePriceInContractedView()) {
            int count = mPriceDetailsContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View priceItem = mPriceDetailsContainer.getChildAt(i);
                // Only HPPriceItemView children are toggled, and any other child keeps its
                // visibility.
                if (priceItem instanceof HPPriceItemView) {
                    HPPriceItemView hpPriceItem = (HPPriceItemView) priceItem;
                    if (hpPriceItem.getPriceItem().getType() == PriceItemType.BASE_PRICE) {
                        hpPriceItem.setVisibility(VISIBLE);
                    } else {
                        hpPriceItem.setVisibility(mShowingPriceDetails ? VISIBLE : GONE);
                    }
                }
            }
        } else {
            mPriceDetailsContainer.setVisibility(mShowingPriceDetails ? VISIBLE : GONE);
        }
        mShowPriceDetailsButton.setText(mShowingPriceDetails ? R.string.payment_hide_details : R.string.payment_show_details);
    }

    public void showExpiredLabel(boolean showExpiredLabel) {
        // With the resource flag on, an expired card is shown by replacing the payment label with
        // the long expired text in red, in place of the separate badge.
        if (getResources().getBoolean(R.bool.show_only_expired_text) && showExpiredLabel) {
            mExpiredCardLabel.setVisibility(GONE);

            mPaymentMethodLabel.setText(getResources().getString(R.string.checkout_payment_expired_long));
            mPaymentMethodLabel.setTextColor(getResources().getColor(R.color.red));
        } else {
            mExpiredCardLabel.setVisibility(showExpiredLabel ? VISIBLE : GONE);
        }
    }

    @LayoutRes
    abstract int getLayoutRes();

    /**
     * True keeps the base-price row visible while collapsed, and false collapses the entire
     * container.
     */
    abstract boolean showBasePriceInContractedView();

    abstract void showFilledView(String label, Drawable icon);

    abstract void showEmptyView();
}
