/*
 * A row for one price line: a title, the price text, and an optional button whose look and click
 * action depend on the item's type. A VOUCHER gets a red price and no button. CREDIT gets a red
 * price and a text button that asks the listener to remove account credit. DELIVERY_FEE gets a
 * grey price and an icon-only question-mark button that asks about the fee. Any other type gets a
 * grey price and no button. The constructor needs a non-null item, since setPriceItem reads from
 * it at once.
 */
package com.brironex.ui.view.checkout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.hold.PriceItem;

public class HPPriceItemView extends LinearLayout {
    private TextView mTitle;
    private TextView mPrice;
    private TextView mButton;
    private Listener mListener;
    private PriceItem mPriceItem;

    public HPPriceItemView(Context context, PriceItem priceItem) {
        super(context);

        init(context);
        setPriceItem(priceItem);
    }

    private void init(Context context) {
        View root = inflate(context, R.layout.view_hp_price_item, this);

        mTitle      = (TextView) root.findViewById(R.id.title);
        mPrice      = (TextView) root.findViewById(R.id.price);
        mButton      = (TextView) root.findViewById(R.id.button);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPriceItem(final PriceItem priceItem) {
        mPriceItem = priceItem;

        mTitle.setText(priceItem.getTitle());
        mPrice.setText(priceItem.getPriceInfo());

        // These defaults give a grey price and a hidden button to types with no case below.
        boolean red = false;
        boolean button = false;
        switch (priceItem.getType()) {
            case VOUCHER:
                red = true;
                break;
            case CREDIT:
                red     = true;
                button  = true;
                mButton.setText(R.string.checkout_price_item_button_credit);
                // Clearing the icon keeps the question mark from lingering if this view earlier
                // showed a delivery fee.
                mButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case DELIVERY_FEE:
                button = true;
                // Clearing the text keeps an earlier credit label from lingering.
                mButton.setText(null);
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question_mark, 0, 0, 0);
                break;
        }

        // The click handler is replaced on every call and captures the current item. mListener is
        // read at click time, so setListener can come after setPriceItem.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    switch (priceItem.getType()) {
                        case CREDIT:
                            mListener.onRemoveAccountCredit();
                            break;
                        case DELIVERY_FEE:
                            mListener.onAboutDeliveryFee();
                            break;
                    }
                }
            }
        });

        // The price color and button visibility are applied after the switch, so every type resets
        // them.
        mPrice.setTextColor(getResources().getColor(red ? R.color.red : R.color.grey_6));
        mButton.setVisibility(button ? VISIBLE : GONE);
    }

    public PriceItem getPriceItem() {
        return mPriceItem;
    }

    public interface Listener {
        void onRemoveAccountCredit();
        void onAboutDeliveryFee();
    }
}
