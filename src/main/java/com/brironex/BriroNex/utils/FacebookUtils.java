/*
 * Logs registration, show view, add-to-cart and purchase events to the Facebook app events logger,
 * creating a new logger from the given context on each call. The show-related events all mark the
 * content type as "product" and use the show id, as text, as the content id. The purchase event
 * also carries the ticket count and order id, and it reports a total amount and currency through
 * the logger's purchase call rather than a plain event.
 */
package com.brironex.BriroNex.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.brironex.data.Price;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookUtils {
    public static void logRegistration(Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }

    public static void logViewShow(Context context, int showId, String currency) {
        final Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(showId));
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, bundle);
    }

    public static void logAddToCart(Context context, int showId, int numTickets, String currency) {
        final Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(showId));
        bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numTickets);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, bundle);
    }

    public static void logSale(Context context, int showId, int numTickets, Price ticketPrice, int orderId) {
        final Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(showId));
        bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numTickets);
        // The order id goes under a custom key, not one of the SDK's standard parameter names.
        bundle.putInt("tt_order_id", orderId);
        BigDecimal priceBigDecimal;
        Currency currency = null;
        if (ticketPrice != null) {
            // The total is the unit price times the ticket count, so a price of 25 for 2 tickets
            // logs 50.
            priceBigDecimal = new BigDecimal(ticketPrice.getValue() * numTickets);
            try {
                // An unrecognised currency code makes getInstance throw IllegalArgumentException;
                // it is swallowed, leaving currency null so the purchase is still logged with its
                // amount.
                currency = Currency.getInstance(ticketPrice.getCurrency());
            } catch (IllegalArgumentException e) { }
        } else {
            // With no price, a zero amount and a null currency are logged.
            priceBigDecimal = new BigDecimal(0);
        }
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logPurchase(priceBigDecimal, currency, bundle);
    }
}
