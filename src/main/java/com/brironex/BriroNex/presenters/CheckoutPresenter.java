/*
 * Checkout presenter built on OldCheckoutPresenter, passing every collaborator to it unchanged and
 * adding a quick-checkout entry point. Quick checkout sets the inherited quick-checkout flag and
 * then calls initiatePurchase, so the flag is in place when the purchase starts. The name-field
 * focus hook is overridden to do nothing, and the header date comes from CalendarUtils in the
 * default locale.
 */
package com.brironex.BriroNex.presenters;

import android.content.Context;

import com.braintreepayments.api.BraintreeFragment;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.CheckoutContract;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.manager.GooglePayManager;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PaymentMethodsManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.ui.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Locale;

/** The regular checkout; quick checkout buys the hold straight from ticket selection. */
public class CheckoutPresenter extends OldCheckoutPresenter {

    public CheckoutPresenter(CheckoutContract.View checkoutView, OldCheckoutContract.StringProvider stringProvider, Context context, BraintreeFragment braintreeFragment,
                             AnalyticsFields.Source analyticsSource, ShowsManager showsManager, HoldManager holdManager, OrdersManager ordersManager, PaymentMethodsManager paymentMethodsManager,
                             SegmentManager segmentManager, UserManager userManager, GooglePayManager googlePayManager, LocationsManager locationsManager) {
        super(checkoutView, stringProvider, context, braintreeFragment, analyticsSource, showsManager, holdManager, ordersManager, paymentMethodsManager,
                segmentManager, userManager, googlePayManager, locationsManager);
    }

    /** Call after start(): pays for the hold with no checkout form. */
    public void startQuickCheckout() {
        // Set before initiatePurchase so the purchase already sees quick checkout; nothing in this
        // class clears it again.
        mIsQuickCheckout = true;
        initiatePurchase();
    }

    /**
     * The empty body means focusing the name field triggers nothing in this presenter.
     */
    @Override
    public void onFocusedOnNameField() {
    }

    @Override
    protected String generateHeaderDateString(Calendar startTime, boolean isPartTwo) {
        // isPartTwo is ignored, and a null start time gives a null header instead of a call into
        // CalendarUtils.
        return startTime == null ? null : CalendarUtils.getDateTimeString(mContext, startTime, Locale.getDefault(), true);
    }
}
