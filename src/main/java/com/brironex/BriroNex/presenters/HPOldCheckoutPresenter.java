/*
 * Adapts the general paid checkout for shows that map to a HarryPotterShow. It builds the base
 * presenter from the app's singleton managers. Each override runs the base handling first, then
 * replaces the warning text, price items, guest-count header, accessibility message and button
 * label. It also blanks the customer name field, builds the header date without the weekday, and
 * shows an ID notice when the name field gains focus.
 */
package com.brironex.BriroNex.presenters;

import android.content.Context;

import com.braintreepayments.api.BraintreeFragment;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.helpers.CheckoutStringProvider;
import com.brironex.BriroNex.helpers.HPTextHelper;
import com.brironex.BriroNex.manager.GooglePayManager;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PaymentMethodsManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.data.Customer;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.Show;
import com.brironex.data.hold.Hold;

import java.util.Calendar;

public class HPOldCheckoutPresenter extends OldCheckoutPresenter {

    public HPOldCheckoutPresenter(OldCheckoutContract.View view, Context context, BraintreeFragment braintree,
                                  AnalyticsFields.Source source) {
        // Every dependency comes from its manager's getInstance, so this presenter shares state
        // with the rest of the app.
        super(view, new CheckoutStringProvider(context), context, braintree,
                source, ShowsManager.getInstance(), HoldManager.getInstance(),
                OrdersManager.getInstance(), PaymentMethodsManager.getInstance(),
                SegmentManager.getInstance(), UserManager.getInstance(),
                GooglePayManager.getInstance(), LocationsManager.getInstance());
    }

    @Override
    public void onShowLoaded(Show show) {
        super.onShowLoaded(show);

        mShow = show;

        HarryPotterShow hpShow = HarryPotterShow.fromShowId(mShow.getId());

        mCheckoutView.setWarningText(HPTextHelper.getWarningText(hpShow));
    }

    @Override
    protected void onHoldUpdated(Hold hold) {
        super.onHoldUpdated(hold);

        // The HP guest-count header reads the seat count from mHold, not from the hold argument,
        // after the base update has run.
        mCheckoutView.setPriceItems(hold.getPriceItems(), true);

        String numTickets = mContext.getResources().getQuantityString(R.plurals.hp_lottery_checkout_header_guest_number, mHold.getNumSeats(), mHold.getNumSeats());

        mCheckoutView.setTicketNumberAndSectionLabel(numTickets, null);

        // The accessibility message is updated only when the hold supplies text.
        if (hold.getAccessibilityText() != null)
            mCheckoutView.setAccessibilityMessage(hold.getAccessibilityText());

        mCheckoutView.setSubmitButtonText(mContext.getString(R.string.hp_checkout_buy_tickets));
    }

    @Override
    protected void onCustomerLoaded(Customer customer) {
        super.onCustomerLoaded(customer);
        // The customer name is blanked after the base presenter has handled the loaded customer.
        mCheckoutView.setCustomerName("");
    }

    @Override
    protected String generateHeaderDateString(Calendar calendar, boolean seatsSeparate) {
        // Returns null until both the hold and the show have been loaded.
        if (mHold == null || mShow == null)
            return null;

        HarryPotterShow harryPotterShow = HarryPotterShow.fromShowId(mShow.getId());

        String date = HPTextHelper.getNoDayDateString(calendar.getTime(), mShow.getTimeZone(), harryPotterShow);

        // seatsSeparate picks the part-2 string over the part-1 string, and both wrap the same
        // date text.
        return mContext.getString(seatsSeparate ? R.string.two_part_show_checkout_part_2 : R.string.two_part_show_checkout_part_1,
                date);
    }

    @Override
    public void onFocusedOnNameField() {
        mCheckoutView.showInformationAlertMessage(
                R.string.hp_checkout_id_dialog_text,
                R.string.hp_checkout_id_dialog_button_text);
    }

}
