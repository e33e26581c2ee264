/*
 * Runs the Harry Potter styled checkout screen as the passive view of a presenter. onCreate wires
 * the header, contact, payment and toolbar timer views, builds an HPOldCheckoutPresenter around a
 * Braintree fragment made from the current hold's client token, and then calls start. User actions
 * are forwarded to the presenter: submit, back, voucher entry, releasing seats, re-entering the
 * email and dismissing the time-out dialog. The presenter pushes state back through the
 * OldCheckoutContract.View methods, which mostly delegate to the child views. Several contract
 * methods have empty bodies or return fixed values, so those sections never appear on this screen,
 * and tearDown runs in onDestroy after the base class.
 */
package com.brironex.BriroNex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braintreepayments.api.BraintreeFragment;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.helpers.CheckoutHelper;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.presenters.HPOldCheckoutPresenter;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.OrderBase;
import com.brironex.data.PaymentMethodType;
import com.brironex.data.Show;
import com.brironex.data.SkillBasedProblem;
import com.brironex.data.hold.HoldType;
import com.brironex.data.hold.PriceItem;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.utils.KeyboardUtils;
import com.brironex.ui.view.ContactInformationView;
import com.brironex.ui.view.HPCheckoutHeaderView;
import com.brironex.ui.view.HPPaymentInformationView;
import com.brironex.ui.view.TimerView;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.dialogs.InformationAlertDialog;

import java.util.List;

public class HPOldCheckoutActivity extends ToolbarActivityBase implements OldCheckoutContract.View  {

    /**
     * Built in onCreate before any listener that uses it is attached, so every click, dialog
     * callback and child-view event can reach it.
     */
    private OldCheckoutContract.Presenter mPresenter;
    private HPCheckoutHeaderView mCheckoutHeaderView;
    private ContactInformationView mContactInformationView;
    private HPPaymentInformationView mPaymentInformationView;
    private Toolbar mToolbar;
    private Button mSubmitButton;
    private TextView mWarningText;
    /**
     * Created in code rather than inflated and placed as the toolbar's right view; it is seeded
     * once from HoldManager and then only changed through setTimeRemaining.
     */
    private TimerView mTimerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.activity_hp_checkout);

        mCheckoutHeaderView = (HPCheckoutHeaderView) findViewById(R.id.checkout_header);
        mContactInformationView = findViewById(R.id.contact_information_view);
        mPaymentInformationView = findViewById(R.id.payment_information_view);
        mSubmitButton = (Button) findViewById(R.id.submit_button);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // The Harry Potter flag is set before the timer is attached and given its first value.
        mTimerView = new TimerView(this);
        mTimerView.setHarryPotter(true);
        mToolbar.setRightView(mTimerView);
        // Seeding from the hold's remaining time means the countdown shows a value before the
        // presenter sends its first update.
        mTimerView.setRemainingSeconds(HoldManager.getInstance().getRemainingTime());
        mToolbar.setBackgroundResource(R.color.hp_cream);

        mWarningText = (TextView) findViewById(R.id.warning_text);

        // getHold() is dereferenced directly, so this screen expects HoldManager to hold an active
        // hold when it opens.
        BraintreeFragment braintreeFragment = CheckoutHelper.getBraintreeFragment(this, HoldManager.getInstance().getHold().getBraintreeClientToken());
        // The activity is passed both as context and as the contract view; the analytics source
        // comes from the launching intent's "source" extra.
        mPresenter = new HPOldCheckoutPresenter(this, this, braintreeFragment, CheckoutHelper.getSourceFromIntent(getIntent(), "source"));

        View container = findViewById(R.id.container);
        // Making the root clickable lets taps on empty space reach the listener and dismiss the
        // soft keyboard.
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftKeyboard(HPOldCheckoutActivity.this);
            }
        });

        mCheckoutHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftKeyboard(HPOldCheckoutActivity.this);
            }
        });

        // Validation and order submission are left to the presenter; the activity does no checks
        // of its own here.
        mSubmitButton.setOnClickListener(v -> mPresenter.onClickSubmitButton());


        // The presenter acts as listener for both input views, so edits and payment actions reach
        // it without going through this activity.
        mContactInformationView.setListener(mPresenter);
        mPaymentInformationView.setListener(mPresenter);

        // Styling runs before start, so the contact view is already configured when the presenter
        // first fills it.
        setupContactInformationView();

        // Called last so that every view, listener and the presenter reference are ready before
        // the presenter pushes its initial state.
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.tearDown();
    }

    private void setupContactInformationView() {
        mContactInformationView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_beige));
        mContactInformationView.setFieldsBackgroundColor(Color.WHITE);
        // The drawables come in valid/invalid pairs for the contact, phone and mail fields, in
        // that order.
        mContactInformationView.setValidationDrawables(ContextCompat.getDrawable(this, R.drawable.hp_contact_valid),
                ContextCompat.getDrawable(this, R.drawable.hp_contact_invalid),
                ContextCompat.getDrawable(this, R.drawable.hp_phone_valid),
                ContextCompat.getDrawable(this, R.drawable.hp_phone_invalid),
                ContextCompat.getDrawable(this, R.drawable.hp_mail_valid),
                ContextCompat.getDrawable(this, R.drawable.hp_mail_invalid),
                true, true);
    }

    @Override
    public void setSubmitButtonEnabled(boolean enabled, HarryPotterShow show) {
        // Only the text colour follows the flag: gold when enabled, the disabled gold otherwise.
        // The show argument is not read, and the click listener from onCreate stays attached in
        // both cases.
        mSubmitButton.setTextColor(getResources().getColor(enabled ? R.color.hp_gold : R.color.hp_gold_disabled));
    }

    @Override
    public void setCustomerName(String name) {
        mContactInformationView.setName(name);
    }

    @Override
    public void setCustomerPhone(String phone) {
        mContactInformationView.setPhone(phone);
    }

    @Override
    public void setCustomerEmail(String email) {
        mContactInformationView.setEmail(email);
    }

    @Override
    public String getCustomerName() {
        return mContactInformationView.getName();
    }

    @Override
    public String getCustomerPhone() {
        return mContactInformationView.getPhone();
    }

    @Override
    public String getCustomerEmail() {
        return mContactInformationView.getEmail();
    }

    @Override
    public void setCustomerPaymentMethod(PaymentMethodType methodType) {
        mPaymentInformationView.setPaymentMethod(methodType);
    }

    @Override
    public void setShowHeader(Show show) {
        mCheckoutHeaderView.setShow(show);
    }

    /**
     * Accepted and ignored; this screen applies no per-show design changes.
     */
    @Override
    public void updateDesigns(HarryPotterShow show) {

    }

    @Override
    public void setShowDate(String showDatePart) {
        mCheckoutHeaderView.setDate(showDatePart);
    }

    @Override
    public void setShowDatePartTwo(String showDatePartTwo) {
        mCheckoutHeaderView.setPartTwoDateString(showDatePartTwo);
    }

    @Override
    public void setTicketNumberAndSectionLabel(String ticketNumberAndSectionLabel, String cancellationEmail) {
        // Only the ticket and section label is shown; the cancellation email argument is not used
        // here.
        mCheckoutHeaderView.setTicketNumberText(ticketNumberAndSectionLabel);
    }

    @Override
    public void setPriceItems(List<PriceItem> prices, boolean isBestPrice) {
        mPaymentInformationView.setPriceItems(prices, isBestPrice);
    }

    @Override
    public void setTotalPrice(String totalPrice) {
        mPaymentInformationView.setTotalPrice(totalPrice);
    }

    @Override
    public void setTotalLabel(String totalLabel) {
        mPaymentInformationView.setTotalLabel(totalLabel);
    }

    @Override
    public void setWarningText(int resId) {
        mWarningText.setText(resId);
    }

    @Override
    public void setSubmitButtonText(String buttonText) {
        mSubmitButton.setText(buttonText);
    }

    @Override
    public void setTimeRemaining(Long totalSeconds) {
        mTimerView.setRemainingSeconds(totalSeconds);
    }

    /**
     * The seats label and ticket count are not shown on this screen, so both calls are ignored.
     */
    @Override
    public void setSeatsLabel(String label) {

    }

    @Override
    public void setNumberOfTickets(String numberOfTickets) {

    }

    @Override
    public void showPaymentMethodSection(boolean show) {
        mPaymentInformationView.showCreditCardAndVoucherSection(show);
    }

    @Override
    public void setVoucher(String voucher) {
        // A null voucher shows the add-voucher button, and any non-null voucher hides it.
        mPaymentInformationView.showAddVoucherButton(voucher == null);
    }

    @Override
    public boolean isNameValid() {
        return mContactInformationView.isNameValid();
    }

    @Override
    public boolean isPhoneValid() {
        return mContactInformationView.isPhoneValid();
    }

    @Override
    public boolean isEmailValid() {
        return mContactInformationView.isEmailValid();
    }

    @Override
    public void setDeliveryInstructionsText(String message) {

    }

    /**
     * Always returns false, and the delivery-fee, terms, lottery and notification methods nearby
     * have empty bodies, so none of those dialogs appear here.
     */
    @Override
    public boolean hideAboutDeliveryFeeIfNeeded() {
        return false;
    }

    @Override
    public void showAboutDeliveryFee(int titleResId, String messageResId) {

    }

    @Override
    public void showTermsAndConditions(int messageResId) {

    }

    @Override
    public void showLotteryChallengeDialog(SkillBasedProblem currentPuzzle) {

    }

    @Override
    public void showAddCreditCardActivity(AnalyticsFields.Source source) {
        Intent addCreditCardIntent = new Intent(this, AddCreditCardActivity.class);
        // The source goes under the same "source" key that onCreate reads from its own intent, so
        // the add-card screen receives the same analytics source.
        addCreditCardIntent.putExtra("source", source);
        startActivity(addCreditCardIntent);
    }

    @Override
    public void showSelectPaymentMethodActivity() {
        Intent selectPaymentMethodIntent = new Intent(this, PaymentMethodSelectionActivity.class);
        startActivity(selectPaymentMethodIntent);
    }

    @Override
    public void showEnableNotificationsDialog() {

    }

    @Override
    public void showAddVoucherDialog() {
        CheckoutHelper.showAddVoucherDialog(this, new DialogUtils.DialogInputListener() {
            @Override
            public void onInputComplete(String input) {
                // The entered text is passed to the presenter unchanged, and validation is left to
                // it.
                mPresenter.onUserEnteredVoucher(input);
            }
        });
    }

    @Override
    public void close(OldCheckoutContract.Result result) {
        // With a null result no result code is set, so the caller receives the platform default
        // (RESULT_CANCELED) when this activity finishes.
        if (result != null) {
            setResult(result.getCode());
        }
        finish();
    }

    @Override
    public boolean showMarketingConsentDialogIfNeeded(OrderBase order) {
        // Always returns false, so the presenter is never told a marketing consent dialog was
        // shown.
        return false;
    }

    @Override
    public void showOkMessageWithListener(String title, String message, DialogInterface.OnClickListener listener) {
        // Only the OK button is given a label and listener; the cancel text and cancel listener
        // are null.
        DialogUtils.showOkCancelMessage(this, title, message, getString(R.string.cross_app_ok), listener, null, null);
    }

    @Override
    public void showOrderConfirmation(int orderId, int numberOfTickets, HoldType holdType) {
        // Only the order id and the lottery flag are passed, under the "orderId" and "is_lottery"
        // keys that HPOrderConfirmationActivity reads; numberOfTickets is not used.
        Intent intent = new Intent(HPOldCheckoutActivity.this, HPOrderConfirmationActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("is_lottery", holdType == HoldType.LOTTERY);
        startActivity(intent);
    }

    /**
     * The overload for several order ids does nothing on this screen.
     */
    @Override
    public void showOrderConfirmation(int[] orderIds, int numberOfTickets, HoldType holdType) {

    }

    @Override
    public void showReleaseSeatsDialog() {
        CheckoutHelper.showReleaseSeatsDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog helper fires this listener, and the presenter then releases the hold.
                mPresenter.onClickReleaseHold();
            }
        });
    }

    @Override
    public void showReenterEmailAddressDialog() {
        CheckoutHelper.showReenterEmailAddressDialog(HPOldCheckoutActivity.this, new DialogUtils.DialogInputListener() {
            @Override
            public void onInputComplete(String email) {
                // The re-entered address goes to the presenter, which compares or uses it as it
                // decides.
                mPresenter.onUserReenteredEmailAddress(email);
            }
        });
    }

    @Override
    public void forceValidateFields() {
        mContactInformationView.forceValidate();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftKeyboard(this);
    }

    @Override
    public void setAccessibilityMessage(String accessibilityText) {
        // The text view is looked up on each call rather than cached in a field.
        TextView accessibilityTextView = findViewById(R.id.accessibility_textview);
        accessibilityTextView.setText(accessibilityText);
    }

    @Override
    public void showInformationAlertMessage(int title, int message) {
        new InformationAlertDialog(this, title, message).show();
    }

    @Override
    public boolean tryToFixPhoneNumberIfNeeded() {
        return mContactInformationView.tryToFixPhoneNumberIfNeeded();
    }

    @Override
    public void setLotteryPaymentText(String text) {
        //Not Needed
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back press never closes the activity by default; closing happens
        // only if the presenter calls close.
        mPresenter.onBackPressed();
    }

    @Override
    public void showProgressStandByMessage() {
        // setProgressText comes from the base activity and swaps the progress text for the
        // stand-by message.
        setProgressText(getResources().getString(R.string.order_creating_stand_by));
    }

    @Override
    public void showTimeOutError() {
        // Dismissing the time-out message releases the hold through the presenter, so the held
        // seats are given up.
        DialogUtils.showMessage(this, getResources().getString(R.string.time_out_error_title), getResources().getString(R.string.time_out_error_message), (dialog, which) -> mPresenter.releaseHold());
    }

    @Override
    public void showCardExpiredLabel(boolean isVisible) {
        mPaymentInformationView.showExpiredLabel(isVisible);
    }

    @Override
    public String showContactInfoValidationErrorIfNeeded() {
        // Always returns null, so no contact-validation error text is reported to the presenter.
        return null;
    }

    @Override
    public void showCardExpiredDialog(DialogInterface.OnClickListener onClickChangePaymentMethod) {
        // The presenter supplies the listener, so it decides what choosing to change the payment
        // method does.
        CheckoutHelper.showCreditCardExpiredDialog(this, onClickChangePaymentMethod);
    }
}
