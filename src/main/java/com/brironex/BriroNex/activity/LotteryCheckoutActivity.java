/*
 * Collects contact details for a lottery entry and submits it through a presenter. onCreate reads
 * the show id, showtime ids, ticket count and bulk flag from the intent, and closes the screen if
 * any required value is missing. It then builds a LotteryCheckoutPresenter, which drives the
 * screen through the OldCheckoutContract.View methods below. Taps on submit and on terms, and the
 * answers to the challenge, email, notification and marketing dialogs, are all passed back to that
 * presenter. On success it opens LotteryConfirmationActivity with either one entry id or an array
 * of ids. Many contract methods are left empty here.
 */
package com.brironex.BriroNex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.helpers.CheckoutHelper;
import com.brironex.BriroNex.helpers.PartnerNewsletterDialogHelper;
import com.brironex.BriroNex.presenters.LotteryCheckoutPresenter;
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
import com.brironex.ui.view.FontTextView;
import com.brironex.ui.view.LotteryEntryHeaderView;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.dialogs.LotteryChallengeDialog;

import java.util.List;

/**
 * Many View callbacks have empty bodies, so the presenter can call them on this screen without
 * effect.
 */
public class LotteryCheckoutActivity extends ToolbarActivityBase implements OldCheckoutContract.View, View.OnClickListener {
    /**
     * Stays null when onCreate closes early because an intent extra is missing, which is why
     * onDestroy checks it before tearDown.
     */
    private OldCheckoutContract.Presenter mPresenter;

    protected LotteryEntryHeaderView mHeader;
    protected ContactInformationView mContactInformationView;
    protected Button mConfirmButton;
    protected FontTextView mInstructions;
    protected View mTermsAndConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound and click listeners attached before the intent is checked, so they exist
        // even on the early-finish paths.
        setContentView(R.layout.activity_lottery_checkout);
        Toolbar toolbar = findViewById(R.id.toolbar);

        mHeader = findViewById(R.id.lottery_entry_header_view);
        mContactInformationView = findViewById(R.id.contact_information_view);
        mConfirmButton = findViewById(R.id.button_lottery_submit);
        mConfirmButton.setOnClickListener(this);
        mInstructions = findViewById(R.id.instructions);
        mTermsAndConditions = findViewById(R.id.text_terms_and_conditions);
        mTermsAndConditions.setOnClickListener(this);

        Intent intent = getIntent();
        // -1 is the missing-value sentinel for both integer extras. A missing show id or ticket
        // count finishes the activity and returns before the presenter is created.
        int showId = intent.getIntExtra("show_id", -1);
        if (showId == -1) {
            finish();
            return;
        }

        int[] showtimeIds = intent.getIntArrayExtra("showtime_ids");
        // Only a missing array closes the screen; an empty array passes through to the presenter.
        if (showtimeIds == null) {
            finish();
            return;
        }

        int numTickets = intent.getIntExtra("num_tickets", -1);
        if (numTickets == -1) {
            finish();
            return;
        }

        // Defaults to a single, non-bulk entry when the extra is absent.
        boolean bulkEntry = intent.getBooleanExtra("bulk_entry", false);

        mPresenter = new LotteryCheckoutPresenter(this, this, showId, numTickets, showtimeIds, bulkEntry);
        // The cast requires mPresenter to be a LotteryCheckoutPresenter. The contact view reports
        // its field events to that presenter directly rather than through the contract.
        mContactInformationView.setListener((LotteryCheckoutPresenter) mPresenter);

        setupContactInformationView();

        // start() runs last, after the presenter is attached as the contact view's listener and
        // the view is styled.
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.tearDown();
        }
    }

    private void setupContactInformationView() {
        mContactInformationView.setBackgroundColor(ContextCompat.getColor(
                this,
                R.color.grey_11
        ));
        mContactInformationView.setFieldsBackgroundColor(ContextCompat.getColor(
                this,
                R.color.grey_10
        ));

        Drawable validDraw = ContextCompat.getDrawable(this, R.drawable.ic_login_valid);
        Drawable invalidDraw = ContextCompat.getDrawable(this, R.drawable.ic_login_invalid);
        // The field background is grey_10 on a grey_11 panel. The two icons mark valid and invalid
        // input.
        mContactInformationView.setValidationDrawables(
                validDraw,
                invalidDraw,
                false,
                false
        );

        // SRC_IN keeps each icon's shape and paints it in grey_6. The one filter object is shared
        // by all three static icons below.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(
                ContextCompat.getColor(this, R.color.grey_6),
                PorterDuff.Mode.SRC_IN
        );
        Drawable staticIconName = ContextCompat.getDrawable(this, R.drawable.hp_contact_valid);
        Drawable staticIconPhone = ContextCompat.getDrawable(this, R.drawable.hp_phone_valid);
        Drawable staticIconEmail = ContextCompat.getDrawable(this, R.drawable.hp_mail_valid);
        staticIconName.setColorFilter(filter);
        staticIconPhone.setColorFilter(filter);
        staticIconEmail.setColorFilter(filter);
        mContactInformationView.setStaticDrawables(staticIconName, staticIconPhone, staticIconEmail);
    }

    @Override
    public void setCustomerName(String customerName) {
        mContactInformationView.setName(customerName);
    }

    @Override
    public String getCustomerName() {
        return mContactInformationView.getName();
    }

    @Override
    public boolean isNameValid() {
        return mContactInformationView.isNameValid();
    }

    @Override
    public void setCustomerPhone(String phone) {
        mContactInformationView.setPhone(phone);
    }

    @Override
    public String getCustomerPhone() {
        return mContactInformationView.getPhone();
    }

    @Override
    public boolean isPhoneValid() {
        return mContactInformationView.isPhoneValid();
    }

    @Override
    public void setCustomerEmail(String email) {
        mContactInformationView.setEmail(email);
    }

    @Override
    public String getCustomerEmail() {
        return mContactInformationView.getEmail();
    }

    @Override
    public boolean isEmailValid() {
        return mContactInformationView.isEmailValid();
    }

    @Override
    public void setDeliveryInstructionsText(String instructions) {
        mInstructions.setText(instructions);
    }

    @Override
    public void setNumberOfTickets(String numberOfTickets) {
        mHeader.setTicketQuantityText(numberOfTickets);
    }

    @Override
    public void setLotteryPaymentText(String paymentText) {
        mHeader.setWinnerPriceText(paymentText);
    }

    @Override
    public void showLotteryChallengeDialog(SkillBasedProblem skillBasedProblem) {
        // Only the correct-answer callback is handled, and it reports straight to the presenter.
        // The dialog is created fresh on each call.
        new LotteryChallengeDialog(this, skillBasedProblem,  new LotteryChallengeDialog.LotteryChallengeListener() {
            @Override
            public void onCorrectAnswerSubmitted() {
                mPresenter.onUserEnteredCorrectLotteryChallengeAnswer();
            }
        }).show();
    }

    @Override
    public void setSubmitButtonText(String buttonText) {
        mConfirmButton.setText(buttonText);
    }

    @Override
    public void setSubmitButtonEnabled(boolean enabled, HarryPotterShow harryPotterShow) {
        // Only the background changes: red ripple when enabled, flat grey_5 otherwise. The click
        // listener stays attached either way, and the HarryPotterShow argument is not read.
        int backgroundResource = enabled ? R.drawable.red_ripple_background : R.color.grey_5;
        mConfirmButton.setBackgroundResource(backgroundResource);
    }

    @Override
    public void setShowHeader(Show show) {
        // The venue text needs both a venue name and an address. A name "Palace" with city "Leeds"
        // gives "Palace - Leeds"; if either is null the text is empty.
        String venueString = (show.getVenueName() != null && show.getVenueAddress() != null) ? (show.getVenueName() + " - " + show.getVenueAddress().getCity()) : "";
        // With no poster object, null is passed to the header as the image URL.
        String posterUrl = show.getPoster() != null ? show.getPoster().getImageUrl() : null;

        mHeader.setShowName(show.getName());
        mHeader.setVenueName(venueString);
        mHeader.setPosterImageUrl(posterUrl);
        mHeader.setColors(show.getThemeColor(), show.getTextColor());
    }

    @Override
    public void setShowDate(String date) {
        mHeader.setEntrySummaryText(date);
    }

    @Override
    public void close(OldCheckoutContract.Result result) {
        // A null result finishes without setting a result code, so the caller gets the default.
        if (result != null) {
            setResult(result.getCode());
        }
        finish();
    }

    @Override
    public void showCardExpiredDialog(DialogInterface.OnClickListener positiveClickListener) {
    }

    @Override
    public void showCardExpiredLabel(boolean showError) {
    }

    @Override
    public void setVoucher(String voucher) {
    }

    @Override
    public void setAccessibilityMessage(String message) {
    }

    @Override
    public void setTotalPrice(String totalPriceText) {
    }

    @Override
    public void setTotalLabel(String totalLabelText) {
    }

    @Override
    public void setShowDatePartTwo(String date) {
    }

    @Override
    public void setTicketNumberAndSectionLabel(String ticketNumber, String sectionText) {
    }

    @Override
    public void setSeatsLabel(String seatsLabelText) {
    }

    @Override
    public void showPaymentMethodSection(boolean referringScreenIsCheckout) {
    }

    @Override
    public void setCustomerPaymentMethod(PaymentMethodType paymentMethodType) {
    }

    @Override
    public void setWarningText(int warningTextId) {
    }

    @Override
    public void setTimeRemaining(Long timeRemaining) {
    }

    @Override
    public void setPriceItems(List<PriceItem> priceItemList, boolean fastPassAvailable) {
    }

    @Override
    public void showOkMessageWithListener(String title, String message, DialogInterface.OnClickListener clickListener) {
        // Only an OK button is shown: the cancel text and its listener are passed as null, and
        // clickListener runs on OK.
        DialogUtils.showOkCancelMessage(
                this,
                title,
                message,
                getString(R.string.cross_app_ok),
                clickListener,
                null,
                null
        );
    }

    @Override
    public void showAboutDeliveryFee(int feeTextId, String dateText) {
    }

    @Override
    public boolean hideAboutDeliveryFeeIfNeeded() {
        return false;
    }

    @Override
    public void showInformationAlertMessage(int titleId, int messageId) {
    }

    /**
     * The array form puts the ids under "lotteryIds". LotteryConfirmationActivity reads that key
     * in preference to the single "lotteryId" below. The show id goes under "showId", not
     * "show_id" as on this screen.
     */
    @Override
    public void showOrderConfirmation(int[] orderIds, int id, HoldType holdType) {
        Intent intent = new Intent(this, LotteryConfirmationActivity.class);
        intent.putExtra("showId", id);
        intent.putExtra("lotteryIds", orderIds);
        startActivity(intent);
    }

    @Override
    public void showOrderConfirmation(int orderId, int id, HoldType holdType) {
        Intent intent = new Intent(this, LotteryConfirmationActivity.class);
        intent.putExtra("showId", id);
        intent.putExtra("lotteryId", orderId);
        startActivity(intent);
    }

    @Override
    public void showTermsAndConditions(int showId) {
        // The same show_id key this screen reads is reused. The type extra selects the terms view
        // of LotteryInfoActivity.
        Intent intent = new Intent(this, LotteryInfoActivity.class);
        intent.putExtra("show_id", showId);
        intent.putExtra("type", LotteryInfoActivity.Type.TERMS_AND_CONDITIONS);
        startActivity(intent);
    }

    @Override
    public void showReenterEmailAddressDialog() {
        CheckoutHelper.showReenterEmailAddressDialog(this, new DialogUtils.DialogInputListener() {
            @Override
            public void onInputComplete(String email) {
                // The re-entered address goes back to the presenter; this screen neither stores
                // nor validates it.
                mPresenter.onUserReenteredEmailAddress(email);
            }
        });
    }

    @Override
    public void showSelectPaymentMethodActivity() {
    }

    @Override
    public void showAddCreditCardActivity(AnalyticsFields.Source source) {
    }

    @Override
    public void showProgressStandByMessage() {
    }

    @Override
    public void showTimeOutError() {
    }

    @Override
    public void showReleaseSeatsDialog() {
    }

    @Override
    public void showAddVoucherDialog() {
    }

    @Override
    public void showEnableNotificationsDialog() {
        CheckoutHelper.showEnableNotificationsDialog(
                this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // The positive button reports true and the negative button reports
                            // false; the dialog itself is left to CheckoutHelper.
                            mPresenter.onUserRespondedToNotificationsDialog(true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            mPresenter.onUserRespondedToNotificationsDialog(false);
                    }
                }
        );
    }

    @Override
    public void forceValidateFields() {
        // Forces the contact view to show its validation state, even for fields the user has not
        // touched yet.
        mContactInformationView.forceValidate();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftKeyboard(this);
    }

    @Override
    public void updateDesigns(HarryPotterShow harryPotterShow) {
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this one listener and are told apart by id. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.button_lottery_submit:
                mPresenter.onClickSubmitButton();
                break;
            case R.id.text_terms_and_conditions:
                mPresenter.onClickTermsAndConditions();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean tryToFixPhoneNumberIfNeeded() {
        // Returns the contact view's answer unchanged, so whatever it reports about the phone
        // number reaches the presenter as is.
        return mContactInformationView.tryToFixPhoneNumberIfNeeded();
    }

    @Override
    public boolean showMarketingConsentDialogIfNeeded(OrderBase order) {
        // Returns the helper's result as is. When a dialog is shown, its answer reaches the
        // presenter through onMarketingConsentDialogCompletion with the same order.
        return PartnerNewsletterDialogHelper.presentNewsletterDialogIfNeeded(this, order, false,
                this::onMarketingConsentDialogCompletion);
    }

    @Override
    public String showContactInfoValidationErrorIfNeeded() {
        return null;
    }

    private void onMarketingConsentDialogCompletion(OrderBase orderBase, Boolean marketingConsentSelected) {
        mPresenter.onUserRespondedToMarketingConsentDialog(orderBase, marketingConsentSelected);
    }
}
