/*
 * Runs the lottery-entry checkout screen. start registers a shows listener, closes the view when
 * no customer is signed in, fills in the customer fields, and then waits for the show, either from
 * the ShowsManager cache or through mShowsListener, before it builds the header. A submit passes
 * through a chain of gates: field validation, re-entry of an unverified email, enabling
 * notifications, and an optional skill challenge. Each gate's dialog handler calls
 * onClickSubmitButton again, so the chain restarts from the top. createLotteryEntry then sends a
 * single or a bulk entry request, and the callbacks store the entries in OrdersManager before
 * showing marketing consent or the confirmation. tearDown removes the listener.
 */
package com.brironex.BriroNex.presenters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener;
import com.brironex.BriroNex.utils.SalesforceConversionUtils;
import com.brironex.data.Customer;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.LotteryEntry;
import com.brironex.data.LotterySettings;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.data.OrderBase;
import com.brironex.data.Show;
import com.brironex.data.Showtime;
import com.brironex.data.SkillBasedProblem;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCreateLotteryEntries;
import com.brironex.server.api.call.ApiCreateLotteryEntry;
import com.brironex.server.api.call.ApiPutAccountConsents;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryEntriesParser;
import com.brironex.server.api.response.parser.ApiLotteryEntryParser;
import com.brironex.ui.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The payment, voucher and hold methods are empty because isPaymentMethodNeeded returns false, so
 * no payment step is ever shown.
 */
public class LotteryCheckoutPresenter implements OldCheckoutContract.Presenter {

	protected OldCheckoutContract.View mCheckoutView;
	protected Context mContext;
	protected Show mShow;
	protected Customer mCustomer;
	protected Showtime mShowtime;

	/**
	 * Used to ignore listener events for other shows and to pick the HarryPotterShow value passed
	 * to the submit button.
	 */
	private int mShowId;
	protected int mNumSeats;

	/**
	 * Stays null with the four-argument constructor, and onShowLoaded then closes the view.
	 */
	private int[] mShowtimeIds;
	/**
	 * Selects the bulk API in createLotteryEntry; setHeader shows an entry count only when this is
	 * true and the length is not 1.
	 */
	private boolean mIsBulkEntry;

	/**
	 * Kept between submits so that a second tap during an in-flight request sends nothing.
	 */
	private ApiCreateLotteryEntry mCreateLotteryEntryApi;
	private ApiCreateLotteryEntries mApiCreateLotteryEntries;

	/**
	 * Leaves mShowtimeIds null and mIsBulkEntry false.
	 */
	LotteryCheckoutPresenter(OldCheckoutContract.View view, Context context, int showId, int numSeats) {
		mCheckoutView = view;
		mContext = context;
		mShowId = showId;
		mNumSeats = numSeats;
	}

	public LotteryCheckoutPresenter(OldCheckoutContract.View view, Context context, int showId, int numSeats, int[] showtimeIds, boolean isBulkEntry) {
		mCheckoutView = view;
		mContext = context;
		mShowId = showId;
		mShowtimeIds = showtimeIds;
		mNumSeats = numSeats;
		mIsBulkEntry = isBulkEntry;
	}

	@Override
	public void start() {
		// The listener is registered before the customer check, so tearDown is still needed when
		// the view is closed early.
		ShowsManager.getInstance().addListener(mShowsListener);

		Customer customer = UserManager.getInstance().getCustomer();
		if (customer == null) {
			mCheckoutView.close(null);
			return;
		}
		onCustomerLoaded(customer);

		// Stays visible until onShowLoaded hides it.
		mCheckoutView.showProgress();

		// check if we've already loaded the show
		mShow = ShowsManager.getInstance().getShow(mShowId, true);
		// On a cache miss the show arrives later through mShowsListener.onShowLoaded.
		if (mShow != null) {
			onShowLoaded(mShow);
		}
	}

	@Override
	public void tearDown() {
		ShowsManager.getInstance().removeListener(mShowsListener);
	}

	/**
	 * Reached either directly from start or from the listener; the progress indicator is hidden
	 * before any early close.
	 */
	public void onShowLoaded(Show show) {
		mShow = show;

		mCheckoutView.hideProgress();
		if (mShowtimeIds == null) {
			mCheckoutView.close(null);
			return;
		}

		LotterySettings lotterySettings = mShow.getLotterySettings();
		if (lotterySettings == null) {
			// Cannot enter a lottery for this show, since it does not have lottery tickets
			mCheckoutView.close(null);
			return;
		}

		setHeader(lotterySettings);
		mCheckoutView.setDeliveryInstructionsText(lotterySettings.getInstructionsText());

		// The showtime ids are reported only when the lottery supports bulk entry; otherwise null
		// is passed.
		SegmentManager.getInstance().screenViewLotteryEntryCheckout(mShow,
				mNumSeats,
				lotterySettings.supportsBulkLotteryEntry() ? mShowtimeIds : null);
	}

	private void setHeader(LotterySettings lotterySettings) {
		// For example, a bulk entry with 3 showtimes shows the plural "entries" text with count 3.
		// A bulk entry with exactly 1 showtime, or any non-bulk entry, shows the date of the first
		// showtime instead.
		if (mIsBulkEntry && mShowtimeIds.length != 1) {
			String showDate = mContext.getResources().getQuantityString(R.plurals.lottery_tickets_number_of_entries, mShowtimeIds.length, mShowtimeIds.length);
			mCheckoutView.setShowDate(showDate);
		} else {
			mShowtime = mShow.getShowtime(mShowtimeIds[0]);
			// An unknown showtime id closes the view, and the return skips the seat and price
			// text.
			if (mShowtime == null) {
				mCheckoutView.close(null);
				return;
			}
			String showDate = CalendarUtils.getDateTimeString(mContext, mShowtime.getDate(), Locale.getDefault(), false, false);
			mCheckoutView.setShowDate(showDate);
		}

		String numberOfSeats = mContext.getResources().getQuantityString(R.plurals.lottery_tickets_quantity, mNumSeats, mNumSeats);
		String lotteryPaymentText;
		// A price above zero shows what winners pay per ticket; a price of zero or less shows the
		// free-lottery text.
		if (lotterySettings.getLotteryPrice().getValue() > 0) {
			lotteryPaymentText = mContext.getResources().getString(R.string.lottery_tickets_winners_pay_per_ticket, lotterySettings.getLotteryPrice().getDisplayString());
		} else {
			lotteryPaymentText = mContext.getResources().getString(R.string.lottery_tickets_free);
		}
		mCheckoutView.setShowHeader(mShow);
		mCheckoutView.setNumberOfTickets(numberOfSeats);
		mCheckoutView.setLotteryPaymentText(lotteryPaymentText);
	}

	private void onCustomerLoaded(Customer customer) {
		mCustomer = customer;
		mCheckoutView.setCustomerName(customer.getFullName());
		mCheckoutView.setCustomerPhone(customer.getFullPhone());
		mCheckoutView.setCustomerEmail(customer.getEmail());
		// Run once from start with the prefilled customer data; afterwards onFormValidationChanged
		// keeps the button state current.
		mCheckoutView.setSubmitButtonEnabled(isValid(), HarryPotterShow.fromShowId(mShowId));
	}

	@Override
	public void onFormValidationChanged(boolean isForceChange) {
		mCheckoutView.setSubmitButtonEnabled(isValid(), HarryPotterShow.fromShowId(mShowId));
	}

	public boolean isPaymentMethodNeeded() {
		return false;
	}

	public boolean isValid() {
		// Because isPaymentMethodNeeded is always false, validity comes down to the view's name,
		// phone and email checks.
		return !isPaymentMethodNeeded()
				&& mCheckoutView.isNameValid()
				&& mCheckoutView.isPhoneValid()
				&& mCheckoutView.isEmailValid();
	}

	/**
	 * Reloads the customer from UserManager so that emails verified through
	 * onUserReenteredEmailAddress are seen. Returns true when the re-enter dialog was shown, which
	 * tells the caller to stop the submit.
	 */
	public boolean verifyEmailAddressIfNeeded(String email) {
		mCustomer = UserManager.getInstance().getCustomer();
		if (!mCustomer.verifiedEmailsContains(email)) {
			mCheckoutView.showReenterEmailAddressDialog();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClickReleaseHold() {

	}

	@Override
	public void releaseHold() {

	}

	@Override
	public void onBackPressed() {
		mCheckoutView.close(null);
	}

	@Override
	public void onEditPaymentMethod() {

	}

	@Override
	public void onRemoveAccountCredit() {

	}

	@Override
	public void onAddVoucher() {

	}

	@Override
	public void onUserEnteredVoucher(String voucher) {

	}

	@Override
	public void onFocusedOnNameField() {

	}

	protected void createLotteryEntry() {
		// Progress is shown before the in-progress guards, so a blocked duplicate submit leaves
		// the indicator up for the running request to clear.
		mCheckoutView.showProgress();
		if (!mIsBulkEntry) {
			createSingleLotteryEntry();
		} else {
			createMultipleLotteryEntries();
		}
	}

	private void createSingleLotteryEntry() {
		if (mCreateLotteryEntryApi != null && mCreateLotteryEntryApi.isInProgress()) {
			return;
		}

		// A single entry uses only the first selected showtime.
		int showtimeId = mShowtimeIds[0];
		mCreateLotteryEntryApi = new ApiCreateLotteryEntry(mCreateLotteryCallback,
				showtimeId,
				mNumSeats,
				mCheckoutView.getCustomerEmail(),
				mCheckoutView.getCustomerPhone(),
				mCheckoutView.getCustomerName(),
				mCustomer.getId());
		mCreateLotteryEntryApi.send();
	}

	private void createMultipleLotteryEntries() {
		if (mApiCreateLotteryEntries != null && mApiCreateLotteryEntries.isInProgress()) {
			return;
		}

		// Boxes the array into the list type that ApiCreateLotteryEntries takes.
		ArrayList<Integer> showtimeIds = new ArrayList<>();
		for (int id : mShowtimeIds) {
			showtimeIds.add(id);
		}

		mApiCreateLotteryEntries = new ApiCreateLotteryEntries(mLotteryEntriesCallback,
				showtimeIds,
				mNumSeats,
				mCheckoutView.getCustomerEmail(),
				mCheckoutView.getCustomerPhone(),
				mCheckoutView.getCustomerName(),
				mCustomer.getId());
		mApiCreateLotteryEntries.send();
	}

	@Override
	public void onClickSubmitButton() {
		// When the form is invalid, the view may repair the phone number. If that makes the form
		// valid, the method recurses once and carries on normally. Otherwise every field is shown
		// as invalid and an error names the first missing field.
		if (!isValid()) {
			if (mCheckoutView.tryToFixPhoneNumberIfNeeded() && isValid()) {
				onClickSubmitButton(); // recursive happy path
			} else {
				mCheckoutView.forceValidateFields();

				Integer errorMsgId = getErrorMessage();
				if (errorMsgId != null) {
					String title = mContext.getString(R.string.checkout_error_missing_field_title);
					String errorMsg = mContext.getString(errorMsgId);
					mCheckoutView.showErrorMessageDialog(title, errorMsg);
				}
			}
			return;
		}
		// Each gate below returns after showing a dialog. Its handler
		// (onUserReenteredEmailAddress, onUserRespondedToNotificationsDialog,
		// onUserEnteredCorrectLotteryChallengeAnswer) calls this method again.
		if (verifyEmailAddressIfNeeded(mCheckoutView.getCustomerEmail())) {
			return;
		}
		// verify user has allowed notifications
		if (!NotificationsManager.getInstance().isNotificationsTurnedOn()) {
			mCheckoutView.showEnableNotificationsDialog();
			SegmentManager.getInstance().trackViewPushEnable(AnalyticsFields.Trigger.ENTER_LOTTERY);
			return;
		}

		SkillBasedProblem skillBasedProblem = mShow.getLotterySettings().getSkillBasedProblem();
		// The challenge is shown only when the settings carry a problem and ShowsManager asks for
		// it. A correct answer first marks the show through markLotteryChallengeForShowId and then
		// resubmits.
		if (skillBasedProblem != null && ShowsManager.getInstance().shouldShowLotteryChallengeForShowId(mShowId)) {
			mCheckoutView.showLotteryChallengeDialog(skillBasedProblem);
			return;
		}

		createLotteryEntry();
	}

	/**
	 * Returns an Integer representing the stringResourceId of an error message for the user that corresponds to the current state of the form validation.
	 * If the form is valid, returns null.
	 */
	private Integer getErrorMessage() {
		// The checks run in a fixed order, name then phone then email, so only the first failure
		// is reported.
		if (!mCheckoutView.isNameValid()) {
			return R.string.checkout_error_missing_field_name;
		}
		if (!mCheckoutView.isPhoneValid()) {
			return R.string.checkout_error_missing_field_phone;
		}
		if (!mCheckoutView.isEmailValid()) {
			return R.string.checkout_error_missing_field_email;
		}
		return null;
	}

	@Override
	public void onUserReenteredEmailAddress(String reenteredEmailAddress) {
		String email = mCheckoutView.getCustomerEmail();

		// The match ignores case, and an empty re-entry is rejected. Adding the address to the
		// verified emails lets verifyEmailAddressIfNeeded pass on the resubmit.
		if (!TextUtils.isEmpty(reenteredEmailAddress) && reenteredEmailAddress.equalsIgnoreCase(email)) {
			UserManager.getInstance().addVerifiedEmail(reenteredEmailAddress);
			onClickSubmitButton();
		} else {
			mCheckoutView.showErrorMessageDialog(null, mContext.getString(R.string.checkout_base_dialog_email_mismatch_message));
		}
	}

	@Override
	public void onUserRespondedToNotificationsDialog(boolean allowedNotifications) {
		// A refusal is only tracked and the submit is not repeated; the dialog shows again on the
		// next submit while notifications stay off.
		if (allowedNotifications) {
			// tell the system we want to allow notifications
			NotificationsManager.getInstance().turnNotificationsOn();
			SegmentManager.getInstance().trackAllowPush(AnalyticsFields.Source.DIALOG);
			onClickSubmitButton();
		} else {
			SegmentManager.getInstance().trackDenyPush(AnalyticsFields.Source.DIALOG);
		}
	}

	@Override
	public void onUserEnteredCorrectLotteryChallengeAnswer() {
		ShowsManager.getInstance().markLotteryChallengeForShowId(mShowId, true);
		onClickSubmitButton();
	}

	@Override
	public void onUserRespondedToMarketingConsentDialog(OrderBase orderBase, boolean marketingOptIn) {
		if (orderBase.getAccount() == null) {
			return;
		}

		// The consent update is sent with a null callback and its result is not awaited. The
		// confirmation is shown right away, which also clears the progress indicator left up by
		// the entry callbacks.
		new ApiPutAccountConsents(null, orderBase.getAccount().getId(), MarketingConsentStatus.fromBoolean(marketingOptIn)).send();

		mCheckoutView.hideProgress();
		mCheckoutView.showOrderConfirmation(orderBase.getId(), mShowId, null);
	}

	@Override
	public void onAboutDeliveryFee() {

	}

	@Override
	public void onClickTermsAndConditions() {
		mCheckoutView.showTermsAndConditions(mShow.getId());
	}

	/**
	 * Api Delegate Callbacks
	 */

	private ApiCallback<ApiLotteryEntryParser> mCreateLotteryCallback = new ApiCallback<ApiLotteryEntryParser>() {
		@Override
		public void onSuccess(ServerCallBase caller, ApiLotteryEntryParser parser) {
			// Tracking and storing the entry happen before the view changes. If the consent dialog
			// is shown, the progress indicator stays up until
			// onUserRespondedToMarketingConsentDialog shows the confirmation.
			LotteryEntry lotteryEntry = parser.getLotteryEntry();

			SegmentManager.getInstance().trackEnterLottery(mShow, mNumSeats, parser);
			SalesforceConversionUtils.trackLotteryConversion(mShowId, mShow.getShortName());

			// update internal list
			OrdersManager.getInstance().addLotteryEntry(lotteryEntry);

			// Show marketing consent dialog if necessary
			if (mCheckoutView.showMarketingConsentDialogIfNeeded(lotteryEntry)) {
				return;
			}
			mCheckoutView.hideProgress();
			mCheckoutView.showOrderConfirmation(lotteryEntry.getId(), mShowId, null);
		}

		@Override
		public void onFail(ServerCallBase caller, ServerResponse errorResponse) {
			mCheckoutView.hideProgress();
			SegmentManager.getInstance().trackEnterLottery(mShow, mNumSeats, errorResponse);
			mCheckoutView.showServerErrorMessageDialog(errorResponse);
		}
	};

	/**
	 * Filled by a bulk success with one id per returned entry, in the parser's order, and passed
	 * to the confirmation and to tracking.
	 */
	private int[] mSuccessfulLotteryEntryIds;

	private ApiCallback<ApiLotteryEntriesParser> mLotteryEntriesCallback = new ApiCallback<ApiLotteryEntriesParser>() {
		@Override
		public void onSuccess(ServerCallBase caller, ApiLotteryEntriesParser parser) {
			ArrayList<LotteryEntry> lotteryEntries = parser.getLotteryEntries();
			SalesforceConversionUtils.trackLotteryConversion(mShow.getId(), mShow.getShortName());

			mSuccessfulLotteryEntryIds = new int[lotteryEntries.size()];
			for (int i = 0; i < lotteryEntries.size(); i++) {
				// update internal list
				OrdersManager.getInstance().addLotteryEntry(lotteryEntries.get(i));
				mSuccessfulLotteryEntryIds[i] = lotteryEntries.get(i).getId();
			}

			// Show marketing consent dialog if necessary
			if (!mCheckoutView.showMarketingConsentDialogIfNeeded(lotteryEntries.get(0))) {
				mCheckoutView.hideProgress();
				mCheckoutView.showOrderConfirmation(mSuccessfulLotteryEntryIds, mShow.getId(), null);
			}
			// Tracking runs whichever view path was taken. On failure the same call gets null ids
			// and the error response.
			SegmentManager.getInstance().trackEnterLotteryGroup(mShow, mNumSeats, null, mSuccessfulLotteryEntryIds, mCustomer.getId(), false, parser);
		}

		@Override
		public void onFail(ServerCallBase caller, ServerResponse errorResponse) {
			mCheckoutView.hideProgress();
			mCheckoutView.showServerErrorMessageDialog(errorResponse);
			SegmentManager.getInstance().trackEnterLotteryGroup(mShow, mNumSeats, null, null, mCustomer.getId(), false, errorResponse);
		}
	};

	private SimpleShowsListener mShowsListener = new SimpleShowsListener() {
		@Override
		public void onShowLoaded(Show show) {
			// The listener receives events for every show, so only this id is handled. It removes
			// itself so that later loads of the same show do not rebuild the header.
			if (show.getId() == mShowId) {
				// Stop listening now that we've received the data.
				ShowsManager.getInstance().removeListener(this);

				LotteryCheckoutPresenter.this.onShowLoaded(show);
			}
		}

		@Override
		public void onShowLoadFailed(int showId, ServerResponse errorResponse) {
			if (showId == mShowId) {
				// Confirming the error dialog closes the checkout, because nothing can be shown
				// without the show.
				mCheckoutView.showOkMessageWithListener(errorResponse.getErrorTitle(), errorResponse.getErrorMessage(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCheckoutView.close(null);
					}
				});
			}
		}
	};
}
