/*
 * Confirmation dialog for a currency conversion built on the base dialog layout. It shows a
 * message naming both currency codes and the two converted amounts, replaces the positive button
 * with a swipe control that reports confirmation to the listener, and labels the negative button
 * with a cancel string.
 */
package com.brironex.ui.view.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.CurrencyConversion;
import com.brironex.ui.view.SwipeButton;

import java.util.Currency;

public class CurrencyConversionDialog extends ViewDialogBase {

    public interface Listener {
        void onConversionConfirmed();
    }

    /**
     * The listener is final so the anonymous swipe callback can capture it; swiping only calls
     * onConversionConfirmed and does not dismiss the dialog here.
     */
    public CurrencyConversionDialog(Context context, CurrencyConversion conversion, Currency fromCurrency, Currency toCurrency, final Listener listener) {
        super(context, R.layout.dialog_currency_conversion);

        TextView textViewMessage = (TextView) findViewById(R.id.textview_message);
        TextView textViewConversionFrom = (TextView) findViewById(R.id.textview_conversion_from);
        TextView textViewConversionTo = (TextView) findViewById(R.id.textview_conversion_to);

        // The message uses the currency codes passed in, while the two amount labels come from the
        // conversion's own from and to values.
        textViewMessage.setText(context.getString(R.string.conversion_message, fromCurrency.getCurrencyCode(), toCurrency.getCurrencyCode()));

        textViewConversionFrom.setText(conversion.getFromCurrency().getDisplayString());
        textViewConversionTo.setText(conversion.getToCurrency().getDisplayString());

        SwipeButton swipeButton = new SwipeButton(context);
        swipeButton.setText(R.string.conversion_swipe_text);
        swipeButton.setListener(new SwipeButton.SwipeButtonListener() {
            @Override
            public void onSwipeComplete() {
                listener.onConversionConfirmed();
            }

            @Override
            public String onDisableStateClick() {
                return null;
            }
        });

        setCustomPositiveButton(swipeButton);
    }

    @Override
    protected String getNegativeButtonText() {
        return getContext().getString(R.string.conversion_cancel);
    }
}
