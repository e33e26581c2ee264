/*
 * Static checkout helpers: one builds the Braintree fragment used for payments, and the rest show
 * dialogs and bottom sheets whose text comes from string resources. Each dialog hands its outcome
 * to the caller's listeners or lambdas. No state is kept between calls, so each method can be used
 * on its own.
 */
package com.brironex.BriroNex.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.exceptions.InvalidArgumentException;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.fragment.ComposeBottomSheetFragment;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.ui.compose.components.BottomSheetInfoDisplay;
import com.brironex.ui.utils.DialogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import timber.log.Timber;

public class CheckoutHelper {

	/** The Braintree fragment for the hold's client token, else the app's own authorization; null when it is rejected. */
	public static BraintreeFragment getBraintreeFragment(AppCompatActivity activity, String clientToken) {
		try {
			return BraintreeFragment.newInstance(activity, clientToken != null ? clientToken : ServerUtils.getBraintreeAuthorization());
		} catch (InvalidArgumentException e) {
			// An invalid authorization is logged before null is returned, so callers must check
			// the result before using the fragment.
			Timber.e(e);
			return null;
		}
	}

	/** The lottery screens' call form: each listener gets the answer (no dialog or button is passed). */
	public static void showEnableNotificationsDialog(Context context, DialogInterface.OnClickListener onEnabled, DialogInterface.OnClickListener onDeclined) {
		// Each lambda wraps one listener, calling it with BUTTON_POSITIVE when notifications end
		// up enabled and BUTTON_NEGATIVE when they are declined; the prompt is reported with the
		// lottery-entry source.
		showEnableNotificationsDialog(() -> {
			onEnabled.onClick(null, DialogInterface.BUTTON_POSITIVE);
			return Unit.INSTANCE;
		}, () -> {
			onDeclined.onClick(null, DialogInterface.BUTTON_NEGATIVE);
			return Unit.INSTANCE;
		}, context, SegmentAnalytics.PushNotificationPromptSource.LOTTERY_ENTRY);
	}

	/**
	 * Shows the notification prompt and calls one of the two lambdas per answer. Cancel calls
	 * onNotificationsDeclined. Turn on opens the system settings and, once that returns, checks
	 * the permission again to pick onNotificationsEnabled or onNotificationsDeclined. The source
	 * is passed on to the settings navigation.
	 */
	public static void showEnableNotificationsDialog(Function0<Unit> onNotificationsEnabled, Function0<Unit> onNotificationsDeclined, Context context, SegmentAnalytics.PushNotificationPromptSource source) {
		ComposeBottomSheetFragment bottomSheet = ComposeBottomSheetFragment.newInstance(new BottomSheetInfoDisplay(
			R.drawable.ic_notification,
			context.getString(R.string.notifications_please_enable_dialog_title),
			context.getString(R.string.notifications_enable_for_lottery),
			context.getString(R.string.cross_app_cancel),
			context.getString(R.string.notifications_enable_turn_on),
			true,
			false,
			false,
			null
		));
		ActivityBase activity = ActivityBase.getCurrentActivity();
		// With no current activity only an error message is shown, so neither lambda can be
		// reached through the sheet.
		if (activity != null) {
			bottomSheet.show(activity.getSupportFragmentManager(), null);
		} else {
			DialogUtils.showErrorMessage(context, context.getString(R.string.cross_app_error_unknown));
		}
		bottomSheet.setOnLeftButtonClick(() -> {
			onNotificationsDeclined.invoke();
			// The handlers dismiss the sheet themselves: after the callback runs on cancel, and
			// before it runs on return from settings.
			bottomSheet.dismiss();
			return null;
		});
		bottomSheet.setOnRightButtonClick(() -> {
			NotificationsManager.getInstance().navigateToNotificationSettings(activity, source, value -> {
				bottomSheet.dismiss();
				if (NotificationsManager.getInstance().areNotificationsEnabled()) {
					onNotificationsEnabled.invoke();
				} else {
					onNotificationsDeclined.invoke();
				}
				return Unit.INSTANCE;
			});
			return null;
		});
	}

	/** Asks for the email address once more; the listener gets what was typed. */
	public static void showReenterEmailAddressDialog(Context context, DialogUtils.DialogInputListener listener) {
		// The email-address variation of the text input type asks the keyboard for an email
		// layout; the done, cancel and field labels come from shared strings.
		DialogUtils.showInputDialog(context, context.getString(R.string.checkout_reenter_email_title),
			context.getString(R.string.checkout_reenter_email_message), false, context.getString(R.string.cross_app_done),
			context.getString(R.string.cross_app_cancel), context.getString(R.string.cross_app_email_label),
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, listener, null);
	}

	/**
	 * Asks the user to confirm releasing their selected seats; only the yes button runs listener,
	 * and no just closes the dialog.
	 */
	public static void showReleaseSeatsDialog(Context context, DialogInterface.OnClickListener listener) {
		DialogUtils.showOkCancelMessage(
			context,
			context.getString(R.string.cross_app_confirm),
			context.getString(R.string.ticket_selection_release_seats_dialog_text),
			context.getString(R.string.cross_app_yes),
			listener,
			context.getString(R.string.cross_app_no),
			null
		);
	}

	/** The analytics source the screen was opened with, under key; null when absent. */
	public static AnalyticsFields.Source getSourceFromIntent(Intent intent, String key) {
		// The extra must have been stored as an AnalyticsFields.Source; any other Serializable
		// under key makes the cast throw ClassCastException.
		return (AnalyticsFields.Source) intent.getSerializableExtra(key);
	}

	/**
	 * Opens an input dialog titled for adding a voucher, with no message, apply and cancel buttons
	 * and a voucher field; the typed text reaches listener through DialogUtils.
	 */
	public static void showAddVoucherDialog(Context context, DialogUtils.DialogInputListener listener) {
		DialogUtils.showInputDialog(context, context.getString(R.string.checkout_payment_add_a_voucher), null, true,
			context.getString(R.string.cross_app_apply), context.getString(R.string.cross_app_cancel), context.getString(R.string.checkout_voucher), listener);
	}

	/** The change button runs onChangePaymentMethod; cancel only closes the dialog. */
	public static void showCreditCardExpiredDialog(Context context, DialogInterface.OnClickListener onChangePaymentMethod) {
		DialogUtils.showOkCancelMessage(context, context.getString(R.string.credit_card_error_expired), context.getString(R.string.payment_method_expired_dialog_message),
			context.getString(R.string.checkout_change_payment_method), onChangePaymentMethod, context.getString(R.string.cross_app_cancel), null);
	}
}
