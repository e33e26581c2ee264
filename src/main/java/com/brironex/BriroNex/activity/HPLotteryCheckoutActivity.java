/*
 * Runs the view side of an Android lottery-entry checkout screen. It reads the show, the
 * showtimes, the guest count and the lottery group from the launching intent, passes them to an
 * HPLotteryCheckoutPresenter, and then draws whatever the presenter pushes back through the
 * OldCheckoutContract.View methods. The contact-information view sends its events to that
 * presenter. The presenter reads name, phone, email and their validity back through this class's
 * getters. Submit taps, back presses and dialog answers go to the presenter, and its lottery
 * confirmation callback opens HPLotteryConfirmationActivity with the entry ids. Many contract
 * methods for paid checkouts have empty bodies here because this screen has no views for them.
 */
package com.brironex.BriroNex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.BriroNex.helpers.CheckoutHelper;
import com.brironex.BriroNex.helpers.PartnerNewsletterDialogHelper;
import com.brironex.BriroNex.interfaces.KeyboardVisibilityListener;
import com.brironex.BriroNex.presenters.HPLotteryCheckoutPresenter;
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
import com.brironex.ui.view.HPCheckoutHeaderView;
import com.brironex.ui.view.Toolbar;

import java.util.List;

public class HPLotteryCheckoutActivity extends ToolbarActivityBase implements OldCheckoutContract.View, View.OnClickListener {
    private HPCheckoutHeaderView mCheckoutHeaderView;
    private ContactInformationView mContactInformationView;
    /**
     * Pinned submit button. It is shown while the soft keyboard is hidden and swapped with
     * mScrollViewSubmitButton while the keyboard is up.
     */
    private Button mSubmitButton;
    /**
     * Bottom bar holding the lottery payment text. It hides together with mSubmitButton when the
     * keyboard opens.
     */
    private TextView mBottomInfoView;
    private Button mScrollViewSubmitButton;
    private TextView mLotteryInformationView;
    private TextView mAccessibilityTextView;
    private TextView mWarningText;

    /**
     * Stays null when onCreate exits early on missing extras, so any use outside onCreate must
     * allow for that.
     */
    private OldCheckoutContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hp_lottery_checkout);

        mCheckoutHeaderView = findViewById(R.id.checkout_header);
        mContactInformationView = findViewById(R.id.contact_info);
        mSubmitButton = findViewById(R.id.submit_button);
        mBottomInfoView = findViewById(R.id.bottom_info);
        mScrollViewSubmitButton = findViewById(R.id.scrollview_submit_button);
        mLotteryInformationView = findViewById(R.id.lottery_info);
        mAccessibilityTextView = findViewById(R.id.accessibility_message_text_view);
        mWarningText = findViewById(R.id.warning_text);

        final Toolbar toolbar = findViewById(R.id.toolbar_id);
        toolbar.setBackgroundResource(R.color.hp_cream);

        // An absent extra reads back as -1 or null. For example, an intent without "num_guests"
        // gives numGuests == -1, which fails the check below and closes the screen before a
        // presenter exists.
        int showId = getIntent().getIntExtra("show_id", -1);
        int[] showtimeIds = getIntent().getIntArrayExtra("showtime_ids");
        int numGuests = getIntent().getIntExtra("num_guests", -1);
        long lotteryGroupId = getIntent().getLongExtra("lottery_group_id", -1);
        if (showId == -1 || showtimeIds == null || showtimeIds.length == 0 || numGuests == -1 || lotteryGroupId == -1) {
            // Required extras are missing, so there is nothing to check out
            finish();
            return;
        }
        // These two extras are optional. They may be null and are passed through to the presenter
        // unchanged.
        String wwdOfferId = getIntent().getStringExtra("wwd_offerId");
        String wwdCode = getIntent().getStringExtra("wwd_code");

        HPLotteryCheckoutPresenter presenter = new HPLotteryCheckoutPresenter(this, this, showId, showtimeIds, numGuests, lotteryGroupId, wwdOfferId, wwdCode);
        // The concrete presenter type is kept in a local so it can be registered as the contact
        // view's listener. The field holds only the contract interface.
        mPresenter = presenter;

        mContactInformationView.setListener(presenter);

        // Taps on blank space in the scroll area, and on the header below, close the soft
        // keyboard.
        final View scrollView = findViewById(R.id.scrollview_touch_area);
        scrollView.setClickable(true);
        scrollView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideSoftKeyboard(HPLotteryCheckoutActivity.this);
            }
        });

        mCheckoutHeaderView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideSoftKeyboard(HPLotteryCheckoutActivity.this);
            }
        });

        mSubmitButton.setOnClickListener(this);
        mScrollViewSubmitButton.setOnClickListener(this);

        // The keyboard listener and the contact-view styling are set before start(). Any view
        // calls the presenter makes from there find the views already found and configured.
        setKeyboardVisibilityListener();
        setupContactInformationView();

        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null presenter means onCreate returned early, and there is nothing to tear down.
        if (mPresenter != null) {
            mPresenter.tearDown();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        // Both submit buttons trigger the same presenter action, whichever one is currently
        // visible.
        if (id == R.id.submit_button || id == R.id.scrollview_submit_button) {
            mPresenter.onClickSubmitButton();
        }
    }

    private void setupContactInformationView() {
        mContactInformationView.setFieldsBackgroundColor(Color.WHITE);
        // The drawables come in valid/invalid pairs, in the order contact, phone, mail.
        mContactInformationView.setValidationDrawables(
                ContextCompat.getDrawable(this, R.drawable.hp_contact_valid),
                ContextCompat.getDrawable(this, R.drawable.hp_contact_invalid),
                ContextCompat.getDrawable(this, R.drawable.hp_phone_valid),
                ContextCompat.getDrawable(this, R.drawable.hp_phone_invalid),
                ContextCompat.getDrawable(this, R.drawable.hp_mail_valid),
                ContextCompat.getDrawable(this, R.drawable.hp_mail_invalid),
                true,
                true
        );
    }

    @Override
    public void updateDesigns(HarryPotterShow show) {
        // Both submit buttons get the same colours, so the swap on keyboard visibility does not
        // change how submit looks.
        int buttonColor = HPShowExtensionsKt.getActionButtonBackgroundColor(show, this);
        int buttonTextColor = HPShowExtensionsKt.getActionButtonTextColor(show, this);
        int textColor = HPShowExtensionsKt.getBodyCopyColor(show, this);

        mSubmitButton.setBackgroundColor(buttonColor);
        mSubmitButton.setTextColor(buttonTextColor);
        mScrollViewSubmitButton.setBackgroundColor(buttonColor);
        mScrollViewSubmitButton.setTextColor(buttonTextColor);

        ((ScrollView) findViewById(R.id.scrollview)).setBackgroundColor(HPShowExtensionsKt.getCheckoutBackgroundColor(show, this));

        mLotteryInformationView.setTextColor(textColor);
        mAccessibilityTextView.setTextColor(textColor);
        ((FontTextView) findViewById(R.id.delivery_details_title)).setTextColor(textColor);
        mContactInformationView.setBackgroundColor(HPShowExtensionsKt.getCardBackgroundColor(show, this));
        mBottomInfoView.setBackgroundColor(HPShowExtensionsKt.getPriceInfoBackgroundColor(show, this));
        mBottomInfoView.setTextColor(textColor);

        // The updated contact style is applied only when the show opts in. Otherwise the contact
        // view keeps its default style.
        if (show.getUseUpdatedDesigns()) {
            mContactInformationView.useUpdateHPStyle();
        }
    }

    @Override
    public void setSubmitButtonEnabled(boolean enabled, @Nullable HarryPotterShow show) {
        final int textColor;
        if (show != null && show.getUseUpdatedDesigns()) {
            textColor = getResources().getColor(enabled ? R.color.black : R.color.hp_grey);
        } else {
            textColor = getResources().getColor(enabled ? R.color.hp_gold : R.color.hp_gold_disabled);
        }

        mSubmitButton.setTextColor(textColor);
        mScrollViewSubmitButton.setTextColor(textColor);
    }

    @Override
    public void setCustomerName(String customerName) {
        mContactInformationView.setName(customerName);
    }

    @Override
    public void setCustomerPhone(String customerPhone) {
        mContactInformationView.setPhone(customerPhone);
    }

    @Override
    public void setCustomerEmail(String customerEmail) {
        mContactInformationView.setEmail(customerEmail);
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
    public void setShowHeader(Show show) {
        mCheckoutHeaderView.setShow(show);
    }

    @Override
    public void setShowDate(String showDate) {
        mCheckoutHeaderView.setDate(showDate);
    }

    @Override public void setShowDatePartTwo(String showDate) { }

    @Override
    public void showAboutDeliveryFee(int headerResource, String infoText) { }

    @Override
    public void setTicketNumberAndSectionLabel(String ticketNum, String sectionLabel) {
        mCheckoutHeaderView.setTicketNumberText(ticketNum);
    }

    @Override
    public void setDeliveryInstructionsText(String deliveryInstructions) {
        // Delivery instructions are shown in the lottery information view, since this screen has
        // no separate delivery section.
        this.mLotteryInformationView.setText(deliveryInstructions);
    }

    @Override
    public void setWarningText(int resId) {
        this.mWarningText.setText(resId);
    }

    /**
     * Voucher, price lines, totals, seat count and the hold timer have no views on this screen, so
     * these calls do nothing.
     */
    @Override public void setVoucher(String voucherText) { }
    @Override public void setPriceItems(List<PriceItem> priceItems, boolean shouldShowInfoParentIcon) { }
    @Override public void setTotalLabel(String totalLabel) { }
    @Override public void setSeatsLabel(String seatsLabel) { }
    @Override public void setTotalPrice(String totalPrice) { }
    @Override public void setNumberOfTickets(String numberOfTickets) { }
    @Override public void setTimeRemaining(Long timeRemainingMillis) { }

    @Override
    public void setSubmitButtonText(String buttonText) {
        mSubmitButton.setText(buttonText);
        mScrollViewSubmitButton.setText(buttonText);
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
    public void close(@Nullable OldCheckoutContract.Result result) {
        if (result != null) {
            setResult(result.getCode());
        }

        finish();
    }

    @Override
    public void showOkMessageWithListener(String title, String message, DialogInterface.OnClickListener okListener) {
        // The cancel label and cancel listener are passed as null, so the dialog offers only the
        // OK action wired to okListener.
        DialogUtils.showOkCancelMessage(this, title, message, getString(R.string.cross_app_ok), okListener, null, null);
    }

    @Override
    public void showInformationAlertMessage(int titleResource, int messageResource) { }

    /**
     * The single-showtime confirmation is not used here. Lottery orders arrive through the
     * entry-id overload below.
     */
    @Override
    public void showOrderConfirmation(int showId, int showtimeId, HoldType holdType) { }

    @Override
    public void showOrderConfirmation(int[] lotteryEntryIds, int showId, HoldType holdType) {
        // The extra keys "showId" and "lotteryIds" must match the ones
        // HPLotteryConfirmationActivity reads. That screen finishes itself if the show or every
        // entry id fails to resolve.
        final Intent intent = new Intent(this, HPLotteryConfirmationActivity.class);
        intent.putExtra("showId", showId);
        intent.putExtra("lotteryIds", lotteryEntryIds);
        startActivity(intent);
    }

    @Override public void showTimeOutError() { }

    @Override
    public void showLotteryChallengeDialog(SkillBasedProblem problem) { }

    @Override
    public void showReleaseSeatsDialog() { }

    @Override
    public void showSelectPaymentMethodActivity() { }

    @Override
    public void setCustomerPaymentMethod(PaymentMethodType paymentMethod) { }

    @Override
    public void showCardExpiredDialog(DialogInterface.OnClickListener confirmSelectingAnotherMethod) { }

    @Override
    public void showCardExpiredLabel(boolean shouldShow) { }

    @Override
    public void showReenterEmailAddressDialog() {
        // The new address goes straight back to the presenter, which decides what to do with it.
        CheckoutHelper.showReenterEmailAddressDialog(this, new DialogUtils.DialogInputListener() {
            @Override
            public void onInputComplete(String newEmailAddress) {
                mPresenter.onUserReenteredEmailAddress(newEmailAddress);
            }
        });
    }

    @Override public void showTermsAndConditions(int headerResource) { }
    @Override public void showProgressStandByMessage() { }

    @Override
    public void forceValidateFields() {
        mContactInformationView.forceValidate();
    }

    @Override
    public String showContactInfoValidationErrorIfNeeded() {
        // Always returns null and shows nothing. The field highlighting comes from
        // forceValidateFields instead.
        return null;
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftKeyboard(HPLotteryCheckoutActivity.this);
    }

    @Override
    public void setAccessibilityMessage(String message) {
        mAccessibilityTextView.setText(message);
    }

    @Override
    public void setLotteryPaymentText(String paymentText) {
        mBottomInfoView.setText(paymentText);
    }

    @Override
    public void showEnableNotificationsDialog() {
        // The positive and negative buttons map to true and false in the presenter callback.
        CheckoutHelper.showEnableNotificationsDialog(
                HPLotteryCheckoutActivity.this,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onUserRespondedToNotificationsDialog(true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onUserRespondedToNotificationsDialog(false);
                    }
                }
        );
    }

    @Override
    public void showAddCreditCardActivity(AnalyticsFields.Source source) { }

    @Override
    public void showAddVoucherDialog() { }

    @Override
    public boolean tryToFixPhoneNumberIfNeeded() {
        return mContactInformationView.tryToFixPhoneNumberIfNeeded();
    }

    private void setKeyboardVisibilityListener() {
        // The first child of the content frame is the root of the inflated layout. Its layout
        // changes are watched to detect the keyboard.
        final View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(rootView) {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                // Returns without change if either view was not found in the layout.
                if (mSubmitButton == null || mBottomInfoView == null) {
                    return;
                }
                // While the keyboard is open, the pinned button and info bar disappear and the
                // in-scroll button appears, so submit stays reachable above the keyboard. Closing
                // the keyboard reverses this.
                mSubmitButton.setVisibility(visible ? View.GONE : View.VISIBLE);
                mBottomInfoView.setVisibility(visible ? View.GONE : View.VISIBLE);
                mScrollViewSubmitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself. The activity ends only
        // when the presenter calls close().
        mPresenter.onBackPressed();
    }

    @Override
    public void showPaymentMethodSection(boolean shouldShow) {
    }

    @Override
    public boolean showMarketingConsentDialogIfNeeded(OrderBase order) {
        // Returns whether the newsletter dialog was actually shown. The user's answer is forwarded
        // to the presenter together with the order.
        return PartnerNewsletterDialogHelper.presentNewsletterDialogIfNeeded(this, order, false, new PartnerNewsletterDialogHelper.Listener() {
            @Override
            public void onAcceptOrDecline(OrderBase order, boolean accepted) {
                mPresenter.onUserRespondedToMarketingConsentDialog(order, accepted);
            }
        });
    }

    @Override
    public boolean hideAboutDeliveryFeeIfNeeded() {
        // There is no delivery-fee section on this screen, so nothing is ever hidden.
        return false;
    }
}
