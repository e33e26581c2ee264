/*
 * Runs the screen where a signed-in or newly registered user enters a ticket lottery for one show.
 * It loads the show from the intent's id and builds the lottery group's showtimes as pair views,
 * all initially selected. It fetches the explanatory text from the server and, when referral
 * params exist, validates the referral code in parallel. Selections live in a SparseBooleanArray
 * keyed by showtime id that the pair views' toggle callback updates, which in turn re-evaluates
 * the submit state. Submitting either forwards the selected ids, guest count, group id and any
 * validated referral code to checkout, or detours through registration and resubmits when it
 * returns OK.
 */
package com.brironex.BriroNex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.BriroNex.helpers.ErrorViewHelper;
import com.brironex.BriroNex.helpers.HPTextHelper;
import com.brironex.BriroNex.helpers.WizardingWorldHelper;
import com.brironex.BriroNex.helpers.WizardingWorldReferralParams;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.LotteryGroup;
import com.brironex.data.LotteryRushInformation;
import com.brironex.data.Show;
import com.brironex.data.Showtime;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetLotteryInformation;
import com.brironex.server.api.call.ApiValidateWizardingWorldCode;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryRushInformationParser;
import com.brironex.server.api.response.parser.ApiWizardingWorldValidationParser;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.FontTextView;
import com.brironex.ui.view.HPCheckoutHeaderView;
import com.brironex.ui.view.HPTicketsNumberSelectionView;
import com.brironex.ui.view.SelectableShowtimePairView;
import com.brironex.ui.view.Toolbar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the listener for every pair view it creates, so the toggles flow back into
 * onPairSelectionToggled.
 */
public class HPLotteryTicketsActivity extends ToolbarActivityBase implements SelectableShowtimePairView.Listener {
    private ViewGroup mPerformancePairContainer;
    private HPCheckoutHeaderView mCheckoutHeaderView;
    private TextView mHowItWorksBody;
    private TextView mFinePrintBody;
    private FontTextView mShowFullTermsButton;
    private View mProgressView;
    private Button mSubmitButton;
    private View mSubmitButtonArrow;
    private HPTicketsNumberSelectionView mNumberSelectionView;

    private Show mShow;
    /**
     * Maps showtime id to selected state; deselected showtimes stay as false entries instead of
     * being removed, so size() counts every built showtime and readers must check valueAt().
     */
    private SparseBooleanArray mSelectedShowtimeIds;
    private LotteryGroup mLotteryGroup;

    /**
     * Starts true because setupShowtimePairs selects every showtime; afterwards it changes only
     * through setSubmitButtonEnabled after a toggle.
     */
    private boolean mSubmitButtonEnabled = true;

    /**
     * Non-null only after the server has reported the referral code valid; its code and offer id
     * are then added to the checkout intent.
     */
    private WizardingWorldReferralParams mValidReferralParams = null;
    /**
     * Kept so the validation result handler can dismiss the loading dialog before showing its
     * outcome.
     */
    private AlertDialog mValidationLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectedShowtimeIds = new SparseBooleanArray();

        setContentView(R.layout.activity_hp_lottery_tickets);

        // A missing extra yields -1; this and the next two checks finish before any view lookup,
        // so an early exit leaves the view fields null.
        int showId = getIntent().getIntExtra("show_id", -1);
        if (showId == -1) {
            finish();
            return;
        }

        mShow = ShowsManager.getInstance().getShow(showId, false);
        if (mShow == null || mShow.getLotterySettings() == null) {
            finish();
            return;
        }

        // The styling helpers need this mapped show, so a show id with no mapping closes the
        // screen.
        HarryPotterShow hpShow = HarryPotterShow.fromShowId(mShow.getId());
        if (hpShow == null) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.hp_cream);

        mCheckoutHeaderView = findViewById(R.id.hp_checkout_header_view);
        mPerformancePairContainer = findViewById(R.id.hp_lottery_ticket_performance_pair_container);
        mHowItWorksBody = findViewById(R.id.hp_lottery_ticket_how_it_works_body);
        mFinePrintBody = findViewById(R.id.hp_lottery_ticket_fine_print_body);
        mShowFullTermsButton = findViewById(R.id.hp_lottery_ticket_full_terms_button);
        mSubmitButton = findViewById(R.id.hp_lottery_tickets_submit_button);
        mSubmitButtonArrow = findViewById(R.id.hp_lottery_tickets_submit_button_arrow);
        mNumberSelectionView = findViewById(R.id.hp_lottery_wizarding_world_number_selection_view);
        mProgressView = findViewById(R.id.progress_view);

        TextView price = findViewById(R.id.hp_lottery_ticket_price);
        price.setText(HPTextHelper.getWinnerPriceString(getResources(), hpShow, mShow.getLotterySettings() != null ? mShow.getLotterySettings().getLotteryPrice() : null));

        updateDesigns(hpShow);

        if (mShow.getLotterySettings() != null && mShow.getLotterySettings().getAccessibilityText() != null) {
            ((TextView) findViewById(R.id.hp_marquee_item_accessibility_text)).setText(mShow.getLotterySettings().getAccessibilityText());
        }

        // The listener stays attached even when submission is disabled; transitionToNextScreen
        // checks mSubmitButtonEnabled itself.
        mSubmitButton.setOnClickListener(v -> transitionToNextScreen());

        mShowFullTermsButton.setOnClickListener(v -> showFullTermsAndConditions());

        // The referral check, showtime list and server fetch are all started here; the two network
        // calls may finish in either order since they touch separate state.
        validateWizardingWorldCodeIfNecessary();
        setupShowtimePairs();
        loadLotteryInformation();
        setupShowHeader();
        setupNumberSelectionView();

        // Logs the screen view only on a fresh launch, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            SegmentManager.getInstance().screenViewLotteryInfo(mShow);
        }
    }

    /**
     * Applies the show's colors from the extension helpers to the text, price badge, submit button
     * and scroll background; the arrow is shown only when the show asks for it.
     */
    private void updateDesigns(HarryPotterShow show) {
        int textColor = HPShowExtensionsKt.getBodyCopyColor(show, this);
        ((FontTextView) findViewById(R.id.hp_lottery_ticket_how_it_works_header)).setTextColor(textColor);
        mHowItWorksBody.setTextColor(textColor);
        ((FontTextView) findViewById(R.id.hp_lottery_ticket_fine_print_header)).setTextColor(textColor);
        mFinePrintBody.setTextColor(textColor);
        mShowFullTermsButton.setTextColor(textColor);
        ((FontTextView) findViewById(R.id.hp_lottery_ticket_eligible_performances_header)).setTextColor(textColor);
        ((TextView) findViewById(R.id.hp_marquee_item_accessibility_text)).setTextColor(textColor);

        TextView ticketPrice = findViewById(R.id.hp_lottery_ticket_price);
        ticketPrice.setTextColor(textColor);
        ticketPrice.setBackgroundColor(HPShowExtensionsKt.getPriceInfoBackgroundColor(show, this));

        mSubmitButton.setTextColor(HPShowExtensionsKt.getActionButtonTextColor(show, this));
        mSubmitButton.setBackgroundColor(HPShowExtensionsKt.getActionButtonBackgroundColor(show, this));

        mSubmitButtonArrow.setVisibility(HPShowExtensionsKt.getShowArrowOnActionButton(show) ? View.VISIBLE : View.GONE);

        int backgroundColor = HPShowExtensionsKt.getCheckoutBackgroundColor(show, this);
        ((ScrollView) findViewById(R.id.hp_checkout_scroll_container)).setBackgroundColor(backgroundColor);

        if (show.getUseUpdatedDesigns()) {
            mNumberSelectionView.useUpdatedDesign();
        }
    }

    private ApiGetLotteryInformation mApiGetLotteryInformation;

    /**
     * Cancels a still-running request before starting a new one, so a retry from onFail does not
     * leave two responses racing to set mLotteryInformation.
     */
    private void loadLotteryInformation() {
        showProgress();

        if (mApiGetLotteryInformation != null && mApiGetLotteryInformation.isInProgress()) {
            mApiGetLotteryInformation.cancel();
        }

        mApiGetLotteryInformation = new ApiGetLotteryInformation(mLotteryInfoCallback, mShow.getId());
        mApiGetLotteryInformation.send();
    }

    private LotteryRushInformation mLotteryInformation;

    /**
     * On success it stores the info, fills the text views, then hides the progress view; on
     * failure the progress view stays up and the error handler's retry calls
     * loadLotteryInformation again.
     */
    private ApiCallback<ApiLotteryRushInformationParser> mLotteryInfoCallback = new ApiCallback<ApiLotteryRushInformationParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiLotteryRushInformationParser response) {
            mLotteryInformation = response.getLotteryRushInformation();

            setupLotteryInformation();
            hideProgress();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            showErrorScreenOrDialog(response, new Runnable() {
                @Override
                public void run() {
                    loadLotteryInformation();
                }
            });
        }
    };


    private void setupShowHeader() {
        mCheckoutHeaderView.setShow(mShow);
    }

    /**
     * Guests may be 1 or 2, defaulting to 2; each change rewrites the header with the plural
     * string, so 1 selects the singular form and 2 the plural.
     */
    private void setupNumberSelectionView() {
        mNumberSelectionView.setRange(1, 2);
        mNumberSelectionView.setNumberListener(guestNumber -> {
            mCheckoutHeaderView.setTicketNumberText(getResources().getQuantityString(
                    R.plurals.hp_lottery_checkout_header_guest_number, guestNumber, guestNumber));
        });
        mNumberSelectionView.setDefaultNumber(2);
    }

    /**
     * Clears selections and views first so repeated calls rebuild the list instead of appending
     * duplicates.
     */
    private void setupShowtimePairs() {
        mSelectedShowtimeIds.clear();
        mPerformancePairContainer.removeAllViews();

        ArrayList<Showtime> availableShowtimes = mShow.getAllAvailableLotteryShowtimes();

        // The header shows no single date because several showtimes can be chosen.
        mCheckoutHeaderView.setDate(null);

        // A null group means no usable lottery: the progress view covers the screen, the dialog's
        // OK finishes the activity, and the failure is recorded as a non-fatal Crashlytics report.
        mLotteryGroup = LotteryGroup.createGroupFromAvailableShowtimes(availableShowtimes);

        if (mLotteryGroup == null) {
            showProgress();
            DialogUtils.showOkCancelMessage(HPLotteryTicketsActivity.this,
                    null,
                    getString(R.string.hp_lottery_group_error_message),
                    getString(R.string.cross_app_ok),
                    (dialog, which) -> finish(),
                    "",
                    null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(getString(R.string.hp_lottery_group_error_message)));
            return;
        }

        // Sorts the group's own list in place by time, so the pair views are added in
        // chronological order.
        Collections.sort(mLotteryGroup.getShowtimes(), new Showtime.TimeComparator());

        // Every showtime in the group starts out selected
        for (Showtime showtime : mLotteryGroup.getShowtimes()) {
            // Null entries are skipped, so they get neither a view nor a selection entry.
            if (showtime == null) {
                continue;
            }

            SelectableShowtimePairView showtimePairView = new SelectableShowtimePairView(this, null, showtime, mShow.getId(), this);
            mPerformancePairContainer.addView(showtimePairView);

            mSelectedShowtimeIds.put(showtime.getId(), true);
        }

    }

    /**
     * Does nothing until the server response has arrived.
     */
    private void setupLotteryInformation() {
        if (mLotteryInformation == null) {
            return;
        }

        mHowItWorksBody.setText(mLotteryInformation.getHowItWorksBody());
        mFinePrintBody.setText(mLotteryInformation.getTermsOpening());
    }

    /**
     * The terms button is inert until lottery information has loaded, since the full terms body
     * comes from that response.
     */
    private void showFullTermsAndConditions() {
        if (mLotteryInformation == null) {
            return;
        }

        startActivity(LotteryRushTermsActivity.newHpTermsIntent(this, mLotteryInformation.getTermsBody()));
    }

    /**
     * Enabled when at least one showtime is still selected: with three showtimes and two toggled
     * off it stays enabled; with all three off it becomes disabled.
     */
    private void invalidateSubmitButton() {
        boolean validSelection = false;

        for (int i = 0; i < mSelectedShowtimeIds.size(); i++) {
            if (mSelectedShowtimeIds.valueAt(i)) {
                validSelection = true;
                break;
            }
        }

        setSubmitButtonEnabled(validSelection);
    }

    /**
     * Runs only when referral params are present; the loading dialog cannot be cancelled, so the
     * user waits for the validation result.
     */
    private void validateWizardingWorldCodeIfNecessary() {
        WizardingWorldReferralParams referralParams = WizardingWorldHelper.getReferralParams();

        if (referralParams != null) {
            mValidationLoadingDialog = DialogUtils.showLoadingDialog(this);
            mValidationLoadingDialog.setCancelable(false);
            new ApiValidateWizardingWorldCode(mCodeValidationCallback, referralParams.getCode()).send();
        }
    }

    /**
     * A valid response stores the helper's current params for checkout; a failed call is reported
     * to the user exactly like an invalid code.
     */
    private ApiCallback<ApiWizardingWorldValidationParser> mCodeValidationCallback = new ApiCallback<ApiWizardingWorldValidationParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiWizardingWorldValidationParser response) {
            showWizardingWorldValidationDialog(response.isValid());
            if (response.isValid()) {
                mValidReferralParams = WizardingWorldHelper.getReferralParams();
            }
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            showWizardingWorldValidationDialog(false);
        }
    };

    /**
     * Dismisses the loading dialog first, then shows a plain message on success or, on failure, an
     * OK button plus a support button that opens a web page; the analytics event fires in both
     * cases.
     */
    private void showWizardingWorldValidationDialog(boolean isValid) {
        if (mValidationLoadingDialog != null) {
            mValidationLoadingDialog.dismiss();
        }

        String title = getString(isValid ? R.string.lottery_tickets_wizarding_world_success_title : R.string.lottery_tickets_wizarding_world_error_title);
        String message = getString(isValid ? R.string.lottery_tickets_wizarding_world_success_body : R.string.lottery_tickets_wizarding_world_error_body);

        if (isValid) {
            DialogUtils.showMessage(HPLotteryTicketsActivity.this, title, message);
        } else {
            DialogUtils.showOkCancelMessage(
                    this,
                    title,
                    message,
                    getString(R.string.cross_app_ok),
                    null,
                    getString(R.string.lottery_tickets_wizarding_world_contact_support),
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             openWizardingWorldSupportPage();
                         }
                     });
        }

        SegmentManager.getInstance().trackViewWizardingWorldValidationDialog(isValid);
    }

    private void openWizardingWorldSupportPage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("arg_url", "https://help.wizardingworld.com/hc/en-us/requests/new");
        startActivity(intent);
    }

    /**
     * A disabled submit state still receives clicks and explains that no showtime is selected.
     */
    private void transitionToNextScreen() {
        if (!mSubmitButtonEnabled) {
            DialogUtils.showMessage(this,
                    "",
                    getString(R.string.lottery_tickets_no_selection_error_message));
            return;
        }

        if (UserManager.getInstance().isLoggedIn()) {
            ArrayList<Integer> selectedShowtimeIds = new ArrayList<>();

            // Collects only keys whose value is true; for example {101:true, 102:false, 103:true}
            // yields [101, 103].
            for (int i = 0; i < mSelectedShowtimeIds.size(); i++) {
                if (mSelectedShowtimeIds.valueAt(i)) {
                    selectedShowtimeIds.add(mSelectedShowtimeIds.keyAt(i));
                }
            }

            // Copies into a primitive int array because the checkout extra is put as int[].
            int[] selectedShowtimeIdsArray = new int[selectedShowtimeIds.size()];

            for (int i = 0; i < selectedShowtimeIds.size(); i++) {
                selectedShowtimeIdsArray[i] = selectedShowtimeIds.get(i);
            }

            Intent hpLotteryCheckout = new Intent(this, HPLotteryCheckoutActivity.class);
            hpLotteryCheckout.putExtra("show_id", mShow.getId());
            hpLotteryCheckout.putExtra("showtime_ids", selectedShowtimeIdsArray);
            hpLotteryCheckout.putExtra("num_guests", mNumberSelectionView.getNumber());
            // Sends -1L when there is no group.
            hpLotteryCheckout.putExtra("lottery_group_id", mLotteryGroup == null ? -1L : mLotteryGroup.getId());

            if (mValidReferralParams != null) {
                hpLotteryCheckout.putExtra("wwd_code", mValidReferralParams.getCode());
                hpLotteryCheckout.putExtra("wwd_offerId", mValidReferralParams.getOfferId());
            }

            startActivity(hpLotteryCheckout);
        }
        else {
            // Unregistered users go to registration with request code 101; onActivityResult
            // repeats this method when that returns OK.
            SegmentManager.getInstance().setRegistrationIntent(AnalyticsFields.Intent.ENTER_LOTTERY);

            startActivityForResult(RegistrationActivity.newInstance(this, AnalyticsFields.Source.LOTTERY, true, false), 101);
        }
    }

    /**
     * Changes the flag and the visuals only, not clickability: updated designs use black or grey
     * text, others gold or disabled gold, and the arrow fades to 30% opacity when disabled.
     */
    private void setSubmitButtonEnabled(boolean enabled) {
        mSubmitButtonEnabled = enabled;

        HarryPotterShow show = HarryPotterShow.fromShowId(mShow.getId());

        int color;
        if (show != null && show.getUseUpdatedDesigns()) {
            color = getResources().getColor(enabled ? R.color.black : R.color.hp_grey);
        } else {
            color = enabled ? getResources().getColor(R.color.hp_gold) : getResources().getColor(R.color.hp_gold_disabled);
        }

        mSubmitButton.setTextColor(color);
        mSubmitButtonArrow.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful registration the submission is retried with the selections and guest
        // count still held in this activity.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            transitionToNextScreen();
        }
    }

    @Override
    public void onPairSelectionToggled(boolean isSelected, Showtime showtime) {
        // put() overwrites the existing entry, so toggling keeps one entry per showtime id.
        mSelectedShowtimeIds.put(showtime.getId(), isSelected);
        invalidateSubmitButton();
    }

    @Override
    public void showProgress() {
        // Does nothing when no progress view was found.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressView != null) {
            // INVISIBLE rather than GONE keeps the view's layout space reserved.
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showErrorScreenOrDialog(ServerResponse response, final Runnable tryAgain) {
        ErrorViewHelper errorViewHelper = ErrorViewHelper.INSTANCE;
        boolean shouldShowErrorScreen = errorViewHelper.showErrorScreen(HPLotteryTicketsActivity.this, HPLotteryTicketsActivity.this.getResources(), response, new Runnable() {
            @Override
            public void run() {
                hideError();
                tryAgain.run();
            }
        });

        if (!shouldShowErrorScreen) {
            DialogUtils.showErrorMessage(HPLotteryTicketsActivity.this, response);
        }
    }
}
