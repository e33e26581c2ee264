/*
 * Gives an activity, on top of the toolbar activity base, a complete do-nothing implementation of
 * the checkout view contract. Every void method ignores its arguments, every boolean query returns
 * false and every String getter returns null. A subclass can therefore override only the calls it
 * needs and inherit inert behaviour for the rest. No state is held, so the calls may arrive in any
 * order.
 */
package com.brironex.BriroNex.contracts;

import android.content.DialogInterface;

import com.brironex.BriroNex.activity.ToolbarActivityBase;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.data.OrderBase;
import com.brironex.data.PaymentMethodType;
import com.brironex.data.Show;
import com.brironex.data.SkillBasedProblem;
import com.brironex.data.hold.HoldType;
import com.brironex.data.hold.PriceItem;

import java.util.List;

public class SimpleCheckoutBase extends ToolbarActivityBase implements CheckoutContract.View {

    /**
     * Countdown updates are dropped, and no timer or label is kept.
     */
    @Override
    public void setTimeRemaining(Long secondsUntilExpiration) {

    }

    @Override
    public void setAccessibilityMessage(String accessibilityMessage) {

    }

    @Override
    public boolean hideAboutDeliveryFeeIfNeeded() {
        return false;
    }

    @Override
    public void showAboutDeliveryFee(int iconResId, String deliveryFeeDetails) {

    }

    /**
     * The order argument is never read, and the answer is false whatever it holds.
     */
    @Override
    public boolean showMarketingConsentDialogIfNeeded(OrderBase order) {
        return false;
    }

    @Override
    public void setSubmitButtonText(String text) {

    }

    @Override
    public void setSubmitButtonEnabled(boolean enabled) {

    }

    @Override
    public void setNumberOfTickets(String numberOfTickets) {

    }

    @Override
    public void setTotalPrice(String totalPrice) {

    }

    @Override
    public void setTotalLabel(String totalLabel) {

    }

    @Override
    public void setLotteryPaymentText(String text) {

    }

    @Override
    public void setDeliveryInstructionsText(String instructions) {

    }

    @Override
    public void setShowDate(String showDate) {

    }

    @Override
    public void setShowDatePartTwo(String showDatePartTwo) {

    }

    @Override
    public void setShowHeader(Show show) {

    }

    @Override
    public void setTicketNumberAndSectionLabel(String ticketNumberLabel, String section) {

    }

    @Override
    public void setSeatsLabel(String seatsLabel) {

    }

    @Override
    public void setPriceItems(List<PriceItem> items, boolean showPriceBreakdown) {

    }

    @Override
    public void showPaymentMethodSection(boolean show) {

    }

    @Override
    public void showSelectPaymentMethodActivity() {

    }

    @Override
    public void setCustomerPaymentMethod(PaymentMethodType paymentMethodType) {

    }

    @Override
    public void setVoucher(String voucher) {

    }

    @Override
    public void showAddVoucherDialog() {

    }

    @Override
    public void showAddCreditCardActivity(AnalyticsFields.Source source) {

    }

    @Override
    public void setCustomerEmail(String customerEmail) {

    }

    @Override
    public void setCustomerPhone(String customerPhone) {

    }

    /**
     * Returns null rather than an empty string, so code reading contact fields from this base must
     * handle null unless a subclass overrides these getters.
     */
    @Override
    public String getCustomerPhone() {
        return null;
    }

    @Override
    public void setCustomerName(String customerName) {

    }

    /**
     * All three validity checks return false, so with this base alone no name, phone or email is
     * ever reported as valid.
     */
    @Override
    public boolean isNameValid() {
        return false;
    }

    @Override
    public boolean isPhoneValid() {
        return false;
    }

    @Override
    public boolean isEmailValid() {
        return false;
    }

    @Override
    public String getCustomerEmail() {
        return null;
    }

    @Override
    public String getCustomerName() {
        return null;
    }

    /**
     * Returns null, and no error is shown.
     */
    @Override
    public String showContactInfoValidationErrorIfNeeded() {
        return null;
    }

    @Override
    public void showLotteryChallengeDialog(SkillBasedProblem skillBasedProblem) {

    }

    /**
     * No dialog is shown, so the listener is never called and nothing waiting on it will run.
     */
    @Override
    public void showOkMessageWithListener(String title, String message, DialogInterface.OnClickListener listener) {

    }

    /**
     * Makes no attempt to change the phone number and returns false.
     */
    @Override
    public boolean tryToFixPhoneNumberIfNeeded() {
        return false;
    }

    /**
     * There are no fields here to validate.
     */
    @Override
    public void forceValidateFields() {

    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void showEnableNotificationsDialog() {

    }

    @Override
    public void showTermsAndConditions(int showId) {

    }

    @Override
    public void showTimeOutError() {

    }

    @Override
    public void showReenterEmailAddressDialog() {

    }

    @Override
    public void showCardExpiredLabel(boolean showLabel) {

    }

    /**
     * As with the message dialog, the listener passed here is never invoked.
     */
    @Override
    public void showCardExpiredDialog(DialogInterface.OnClickListener onClickListener) {

    }

    @Override
    public void showReleaseSeatsDialog() {

    }

    @Override
    public void showProgressStandByMessage() {

    }

    @Override
    public void showInformationAlertMessage(int titleResourceId, int messageResourceId) {

    }

    /**
     * Both confirmation overloads, one for several order ids and one for a single id, discard
     * their arguments and display nothing.
     */
    @Override
    public void showOrderConfirmation(int[] orderIds, int expiration, HoldType holdType) {

    }

    @Override
    public void showOrderConfirmation(int orderId, int expiration, HoldType holdType) {

    }

    /**
     * Ignores the result and does not finish the activity; a subclass that must close has to
     * override this.
     */
    @Override
    public void close(CheckoutContract.Result result) {

    }
}
