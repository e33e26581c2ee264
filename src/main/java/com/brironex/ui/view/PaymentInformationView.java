/*
 * Checkout payment panel built on PaymentInformationViewBase that switches the voucher row and the
 * payment method row between an empty, tappable state and a filled, read-only state. Taps go to
 * the base's listener as onAddVoucher or onEditPaymentMethod. forceValidate marks the payment
 * method row red with an indicator when no payment method is set.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.data.PaymentMethodType;

public class PaymentInformationView extends PaymentInformationViewBase {

    private View mChangeVoucherButton;
    private View mInvalidIndicator;
    private View mCreditCardAndVoucherContainer;

    public PaymentInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChangeVoucherButton = findViewById(R.id.view_payment_information_edit_button);
        // The change button and the empty voucher row both lead to onAddVoucher.
        mChangeVoucherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAddVoucher();
                }
            }
        });
        mInvalidIndicator = findViewById(R.id.view_payment_information_invalid_indicator);
        mCreditCardAndVoucherContainer = findViewById(R.id.view_payment_information_credit_card_and_voucher);
    }

    /**
     * A null voucher restores the tappable "add a voucher" row; any other value, for example
     * "ab12", shows "AB12" with the change button on a flat grey row.
     */
    public void setVoucher(String voucher) {
        boolean hasVoucher = (voucher != null);
        mAddVoucherButton.setText(hasVoucher ? voucher.toUpperCase() : getContext().getString(R.string.checkout_payment_add_a_voucher));
        mChangeVoucherButton.setVisibility(hasVoucher ? View.VISIBLE : View.GONE);
        mAddVoucherContainer.setBackgroundResource(hasVoucher ? R.color.grey_10 : R.drawable.checkout_ripple_background);
        // setOnClickListener(null) leaves clickability unchanged, so setClickable(false) is what
        // stops taps on a filled row; setting a non-null listener makes the row clickable anyway.
        mAddVoucherContainer.setClickable(!hasVoucher);
        mAddVoucherContainer.setOnClickListener(hasVoucher ? null : new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAddVoucher();
                }
            }
        });
    }

    /**
     * Valid only when a payment method is set; the check also restyles the label and indicator, so
     * callers get the visible error state as a side effect.
     */
    public boolean forceValidate() {
        boolean isValid = mPaymentMethod != null;

        mPaymentMethodLabel.setTextColor(ContextCompat.getColor(getContext(), isValid ? R.color.grey_6 : R.color.red));
        mInvalidIndicator.setVisibility(isValid ? View.GONE : View.VISIBLE);

        return isValid;
    }

    @Override
    void showFilledView(String label, Drawable icon) {
        mPaymentMethodLabel.setText(label);

        mPaymentMethodIcon.setVisibility(View.VISIBLE);
        mPaymentMethodIcon.setImageDrawable(icon);

        mPaymentMethodContainer.setBackgroundResource(R.color.grey_10);
        mPaymentMethodContainer.setClickable(false);

        mPaymentMethodEditButton.setVisibility(View.VISIBLE);
        mPaymentMethodContainer.setOnClickListener(null);

        // Re-validates so the label colour and indicator match mPaymentMethod after the label text
        // has been replaced.
        forceValidate();
    }

    @Override
    void showEmptyView() {
        // Unlike the filled state, this does not re-validate, so a red label from an earlier check
        // stays red until forceValidate runs again.
        mPaymentMethodLabel.setText(R.string.payment_add_method);

        mPaymentMethodIcon.setVisibility(View.GONE);

        mPaymentMethodContainer.setBackgroundResource(R.drawable.checkout_ripple_background);
        mPaymentMethodContainer.setClickable(true);

        mPaymentMethodEditButton.setVisibility(View.GONE);
        mPaymentMethodContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onEditPaymentMethod();
                }
            }
        });
    }

    public void showCreditCardAndVoucherSection(boolean shouldShow) {
        mCreditCardAndVoucherContainer.setVisibility(shouldShow? View.VISIBLE : View.GONE);
    }

    @Override
    int getLayoutRes() {
        return R.layout.view_payment_information;
    }

    @Override
    boolean showBasePriceInContractedView() {
        return true;
    }
}
