/*
 * A row showing either a saved card or a prompt to add one. setCreditCard switches between two
 * states. A card gets the valid icon, brand and last four digits in grey medium font. Null gets
 * the invalid icon and a red bold prompt, with both actions hidden. setRemovable is only stored,
 * so it takes effect on the next setCreditCard call. Clicks on the remove control go to the
 * listener.
 */
package com.brironex.ui.view.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.data.payment.CreditCard;
import com.brironex.ui.utils.FontUtils;
import com.brironex.ui.view.FontTextView;

public class CreditCardView extends LinearLayout {
    private FontTextView mCardText;
    private FontTextView mChange;
    private View mRemove;
    private Listener mListener;
    /**
     * Read only inside setCreditCard, so set it before calling that method.
     */
    private boolean mRemovable = false;

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // row.
        inflate(context, R.layout.view_credit_card, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.white);
        setClickable(true);

        mCardText   = (FontTextView) findViewById(R.id.card_text);
        mChange     = (FontTextView) findViewById(R.id.change);
        mRemove     = findViewById(R.id.remove);

        mRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are dropped.
                if (mListener != null) {
                    mListener.onRemoveCreditCardClick();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setRemovable(boolean removable) {
        mRemovable = removable;
    }

    public void setCreditCard(CreditCard creditCard) {
        Context context = getContext();

        final int res;
        if (creditCard != null) {
            res = R.drawable.ic_card_valid;
            String displayStr = context.getString(R.string.credit_card_display,
                    creditCard.getCardBrand(),
                    creditCard.getLastFourDigits());
            mCardText.setText(displayStr);
            int color = ContextCompat.getColor(getContext(), R.color.grey_6);
            mCardText.setTextColor(color);
            mCardText.setFont(FontUtils.Font.HKGrotesk_Medium);
            // The change label and the remove control never show together: removable rows show
            // remove, and other rows show change.
            mChange.setVisibility(mRemovable ? GONE : VISIBLE);
            mRemove.setVisibility(mRemovable ? VISIBLE : GONE);
        } else {
            res = R.drawable.ic_card_invalid;
            mCardText.setText(R.string.cross_app_add_credit_card);
            int color = ContextCompat.getColor(getContext(), R.color.red);
            mCardText.setTextColor(color);
            mCardText.setFont(FontUtils.Font.HKGrotesk_Bold);
            mChange.setVisibility(GONE);
            mRemove.setVisibility(GONE);
        }
        // The left icon is replaced on every call, so the view can be switched between states more
        // than once.
        mCardText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), res), null, null, null);
    }

    public interface Listener {
        void onRemoveCreditCardClick();
    }
}
