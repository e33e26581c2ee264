/*
 * Payment section variant that switches the payment method row between a filled state and an empty
 * call-to-action state, and controls whether the voucher and payment blocks are visible. Taps are
 * forwarded to mListener, which is checked for null at click time, so the listener may be attached
 * after construction.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.FontUtils;

public class HPPaymentInformationView extends PaymentInformationViewBase {

    public HPPaymentInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAddVoucherButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAddVoucher();
                }
            }
        });
    }

    @Override
    int getLayoutRes() {
        return R.layout.view_payment_information_hp;
    }

    /**
     * This variant never shows the base price in the contracted view.
     */
    @Override
    boolean showBasePriceInContractedView() {
        return false;
    }

    public void showAddVoucherButton(boolean shouldShow) {
        mAddVoucherContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public void showCreditCardAndVoucherSection(boolean shouldShow) {
        mPaymentMethodContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The filled row shows the label and icon in the regular font with the edit button visible. It
     * drops the row's click listener, so tapping the row no longer calls onEditPaymentMethod.
     */
    @Override
    void showFilledView(String label, Drawable icon) {
        mPaymentMethodLabel.setText(label);
        mPaymentMethodIcon.setImageDrawable(icon);
        mPaymentMethodLabel.setFont(FontUtils.Font.HKGrotesk_Regular);
        mPaymentMethodEditButton.setVisibility(View.VISIBLE);
        mPaymentMethodContainer.setBackgroundResource(R.color.white);
        mPaymentMethodContainer.setClickable(false);
        mPaymentMethodContainer.setOnClickListener(null);
    }

    /**
     * The empty row hides the edit button and turns the whole container into a ripple area whose
     * tap requests a payment method edit.
     */
    @Override
    void showEmptyView() {
        mPaymentMethodIcon.setImageResource(R.drawable.hp_payment_invalid);
        mPaymentMethodLabel.setText(R.string.payment_add_method);
        mPaymentMethodLabel.setFont(FontUtils.Font.HKGrotesk_Bold);
        mPaymentMethodEditButton.setVisibility(View.GONE);
        mPaymentMethodContainer.setBackgroundResource(R.drawable.white_ripple_background);
        mPaymentMethodContainer.setClickable(true);
        mPaymentMethodContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEditPaymentMethod();
                }
            }
        });
    }
}
