/*
 * Defines the presenter, view, text source and close results of the older checkout screens as one
 * set. The presenter takes the screen's taps and dialog answers, plus the callbacks of the contact
 * and payment views. The view offers the form's getters, validity checks and setters, and opens
 * the dialogs and screens the presenter asks for. It also shows progress and error messages
 * through its two parent interfaces. StringProvider hands the presenter its user-facing texts.
 */
package com.brironex.BriroNex.contracts;

import android.content.DialogInterface;

import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.interfaces.ErrorMessageShower;
import com.brironex.BriroNex.interfaces.ProgressShower;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.OrderBase;
import com.brironex.data.PaymentMethodType;
import com.brironex.data.Show;
import com.brironex.data.SkillBasedProblem;
import com.brironex.data.hold.HoldType;
import com.brironex.data.hold.PriceItem;
import com.brironex.ui.view.ContactInformationView;
import com.brironex.ui.view.PaymentInformationViewBase;

import java.util.List;

/** The older checkout screens (regular, lottery and their HP versions) and their presenters. */
public interface OldCheckoutContract {

    /**
     * start and tearDown come from BasePresenter, and the contact and payment views' callbacks
     * come from their Listener interfaces.
     */
    interface Presenter extends BasePresenter, ContactInformationView.Listener, PaymentInformationViewBase.Listener {
        void onBackPressed();
        void onClickReleaseHold();
        void onClickSubmitButton();
        void onClickTermsAndConditions();
        void onUserEnteredCorrectLotteryChallengeAnswer();
        void onUserEnteredVoucher(String voucher);
        void onUserReenteredEmailAddress(String email);
        void onUserRespondedToMarketingConsentDialog(OrderBase order, boolean consented);
        void onUserRespondedToNotificationsDialog(boolean consented);
        void releaseHold();
    }

    /** The code is the activity result the checkout closes with. */
    enum Result {
        /**
         * getCode returns 107 for this result and 108 for the rush-tickets case.
         */
        HOLD_EXPIRED(107),
        HOLD_EXPIRED_FOR_RUSH_TICKETS(108);

        private final int mCode;

        Result(int code) { mCode = code; }

        public int getCode() { return mCode; }
    }

    /**
     * Every user-facing text the presenter builds comes from here; only the ticket count and
     * section texts take a value to fill in.
     */
    interface StringProvider {
        String getGenericErrorMessage();
        String getGenericInternetErrorMessage();
        String getEmailMismatchErrorMessage();
        String getMissingPaymentMethodErrorMessage();
        String getMissingFieldErrorTitle();
        String getHoldExpiredErrorTitle();
        String getHoldExpiredErrorMessage();
        String getExpiredPaymentMethodErrorMessage();
        String getConciergeSubmitButtonText();
        String getNonConciergeSubmitButtonText();
        String getVoucherEmptyErrorTitle();
        String getVoucherEmptyErrorMessage();
        String getTicketCountText(int ticketCount);
        String getTicketSectionText(String section);
        String getCheckoutInternetErrorMessage();
        String getPriceItemTotalText();
    }

    interface View extends ProgressShower, ErrorMessageShower {
        void close(Result result);
        void forceValidateFields();
        /**
         * These getters and validity checks let the presenter read and check the contact form; the
         * setters below fill it in.
         */
        String getCustomerEmail();
        String getCustomerName();
        String getCustomerPhone();
        boolean hideAboutDeliveryFeeIfNeeded();
        void hideKeyboard();
        boolean isEmailValid();
        boolean isNameValid();
        boolean isPhoneValid();
        void setAccessibilityMessage(String message);
        void setCustomerEmail(String email);
        void setCustomerName(String name);
        void setCustomerPaymentMethod(PaymentMethodType paymentMethod);
        void setCustomerPhone(String phone);
        void setDeliveryInstructionsText(String instructions);
        void setLotteryPaymentText(String text);
        void setNumberOfTickets(String numberOfTickets);
        void setPriceItems(List<PriceItem> priceItems, boolean flag);
        void setSeatsLabel(String label);
        void setShowDate(String date);
        void setShowDatePartTwo(String date);
        void setShowHeader(Show show);
        /**
         * Takes a show as well; CheckoutContract's View forwards this to a one-argument version
         * that ignores the show.
         */
        void setSubmitButtonEnabled(boolean enabled, HarryPotterShow show);
        void setSubmitButtonText(String buttonText);
        void setTicketNumberAndSectionLabel(String ticketNumber, String sectionLabel);
        /**
         * Takes a boxed Long, so null can be passed.
         */
        void setTimeRemaining(Long timeRemaining);
        void setTotalLabel(String totalLabel);
        void setTotalPrice(String totalPrice);
        void setVoucher(String voucher);
        /**
         * Given a string resource id; CheckoutContract's View makes this a no-op, as it does
         * updateDesigns.
         */
        void setWarningText(int resId);
        void showAboutDeliveryFee(int titleResId, String text);
        void showAddCreditCardActivity(AnalyticsFields.Source source);
        void showAddVoucherDialog();
        void showCardExpiredDialog(DialogInterface.OnClickListener listener);
        void showCardExpiredLabel(boolean show);
        String showContactInfoValidationErrorIfNeeded();
        void showEnableNotificationsDialog();
        void showInformationAlertMessage(int titleResId, int messageResId);
        void showLotteryChallengeDialog(SkillBasedProblem problem);
        boolean showMarketingConsentDialogIfNeeded(OrderBase order);
        void showOkMessageWithListener(String title, String message, DialogInterface.OnClickListener listener);
        /**
         * The overload below takes an array of order ids in place of a single id, with the same
         * ticket count and hold type.
         */
        void showOrderConfirmation(int orderId, int numberOfTickets, HoldType holdType);
        void showOrderConfirmation(int[] orderIds, int numberOfTickets, HoldType holdType);
        void showPaymentMethodSection(boolean show);
        void showProgressStandByMessage();
        void showReenterEmailAddressDialog();
        void showReleaseSeatsDialog();
        void showSelectPaymentMethodActivity();
        void showTermsAndConditions(int id);
        void showTimeOutError();
        boolean tryToFixPhoneNumberIfNeeded();
        void updateDesigns(HarryPotterShow show);
    }
}
