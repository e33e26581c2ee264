/*
 * Binds one alert toggle button to the app-wide alerts manager for a single show id and alert
 * type. setAlertButton must run first, because it stores the button, reads any existing alert and
 * registers a listener, and every later click or event uses that button. A set click passes a
 * login check and a notification check before tryToSetAlert shows progress and asks the manager.
 * The manager's success or failure callbacks then settle the button state and mAlert, which is the
 * alert that a later cancel click sends back.
 */
package com.brironex.BriroNex.helpers;

import android.app.Activity;
import android.content.Context;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.fragment.ComposeBottomSheetFragment;
import com.brironex.BriroNex.manager.AlertsManager;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleAlertsListener;
import com.brironex.data.Alert;
import com.brironex.data.AlertType;
import com.brironex.server.ServerResponse;
import com.brironex.ui.compose.components.BottomSheetInfoDisplay;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.utils.ViewUtils;
import com.brironex.ui.view.alert.AlertButtonBase;

import kotlin.Unit;

public class AlertButtonHelper implements AlertButtonBase.AlertButtonListener {

	public AlertButtonBase mButton;
	public int mShowId;
	public AlertType mType;
	/**
	 * The alert currently set for this show and type, or null; it is replaced on set success and
	 * cleared on cancel success.
	 */
	public Alert mAlert;
	public AnalyticsFields.Source mSource;
	public boolean mSetAlertAfterLogin;
	public ComposeBottomSheetFragment mBottomSheet;

	public AlertButtonHelper(int showId, AlertType type, AnalyticsFields.Source source) {
		mShowId = showId;
		mType = type;
		mSource = source;
	}

	/** Pairs the button with this helper, shows whether the alert is set and follows its changes. */
	public void setAlertButton(AlertButtonBase button) {
		mButton = button;
		button.setAlertListener(this);
		mAlert = AlertsManager.getInstance().getAlert(mShowId, mType);
		button.setAlertSet(mAlert != null, false);
		AlertsManager.getInstance().addListener(mAlertsListener);
	}

	/**
	 * The listener receives alert events that are not only about this button, so each callback
	 * first checks that the event concerns this helper before touching the button.
	 */
	private final SimpleAlertsListener mAlertsListener = new SimpleAlertsListener() {
		@Override
		public void onAlertSetSuccess(Alert alert) {
			// Set events are matched by show id and type, so an alert set elsewhere for the same
			// show and type also turns this button on.
			if (alert.getShowId() != mShowId || alert.getType() != mType) return;
			mAlert = alert;
			mButton.setAlertSet(true, true);
		}

		@Override
		public void onAlertSetFail(int showId, AlertType type, ServerResponse error) {
			if (showId == mShowId && type == mType) mButton.setAlertSet(false, false);
		}

		@Override
		public void onAlertCancelSuccess(Alert alert) {
			// Cancel events are matched by object identity with the held alert, so a cancel of an
			// equal but different Alert object is ignored.
			if (alert != mAlert) return;
			mAlert = null;
			mButton.setAlertSet(false, true);
		}

		@Override
		public void onAlertCancelFail(Alert alert, ServerResponse error) {
			// A failed cancel puts the button back in its set state, replacing the progress shown
			// by onCancelClick.
			if (alert == mAlert) mButton.setAlertSet(true, false);
		}
	};

	@Override
	public void onSetClick() {
		if (!UserManager.getInstance().isLoggedIn()) {
			// Registration needs an ActivityBase, and the cast assumes the button sits in one;
			// with no activity, or one that is finishing, the click does nothing.
			Activity activity = ViewUtils.getContainingActivity(mButton);
			if (activity != null && !activity.isFinishing()) {
				mSetAlertAfterLogin = true;
				RoutingHelper.startRegistration((ActivityBase) activity, false, AnalyticsFields.Intent.SET_ALERT);
			}
			return;
		}

		// Without notification permission the user is offered a sheet. The alert is requested only
		// if notifications are on when the user returns from settings, and the cancel button does
		// nothing further.
		if (!NotificationsManager.getInstance().areNotificationsEnabled()) {
			Context context = mButton.getContext();
			mBottomSheet = ComposeBottomSheetFragment.newInstance(new BottomSheetInfoDisplay(
				R.drawable.ic_notification,
				context.getString(R.string.notifications_enable_dialog_title),
				context.getString(R.string.notifications_enable_for_alerts),
				context.getString(R.string.cross_app_cancel),
				context.getString(R.string.notifications_enable_turn_on),
				false,
				false,
				false,
				null
			));
			// With no current activity the sheet cannot be shown, so an error message appears
			// instead and no alert is requested.
			ActivityBase activity = ActivityBase.getCurrentActivity();
			if (activity != null) {
				mBottomSheet.setOnLeftButtonClick(() -> null);
				mBottomSheet.setOnRightButtonClick(() -> {
					NotificationsManager.getInstance().navigateToNotificationSettings(activity, SegmentAnalytics.PushNotificationPromptSource.SET_ALERT, value -> {
						if (NotificationsManager.getInstance().areNotificationsEnabled()) {
							tryToSetAlert();
						}
						return Unit.INSTANCE;
					});
					return null;
				});
				mBottomSheet.show(ActivityBase.getCurrentActivity().getSupportFragmentManager(), null);
			} else {
				DialogUtils.showErrorMessage(context, context.getString(R.string.cross_app_error_unknown));
			}
			return;
		}

		tryToSetAlert();
	}

	public final void tryToSetAlert() {
		mButton.showProgress();
		AlertsManager.getInstance().setAlert(mShowId, mType, mSource);
	}

	@Override
	public void onCancelClick() {
		mButton.showProgress();
		AlertsManager.getInstance().cancelAlert(mAlert, mSource);
	}
}
