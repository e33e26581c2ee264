/*
 * Base activity that screens extend to share dialogs, lifecycle hooks, notification handling and
 * in-app update prompts. onCreate builds the progress dialog, the full-screen error dialog and the
 * Play update manager that the later methods use, so none of those methods may run before it.
 * Resuming records the activity in a static field, restarts rush polling, registers this activity
 * as the notification listener, checks for a downloaded update and enters the survey screen.
 * Pausing and stopping reverse the polling, survey and listener steps. Results from launched
 * activities return through one stored callback, while the update flow's result arrives in
 * onActivityResult.
 */
package com.brironex.BriroNex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.talsano.surveys.Talsano;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.helpers.ErrorViewHelper;
import com.brironex.BriroNex.helpers.RoutingHelper;
import com.brironex.BriroNex.helpers.TalsanoSingleton;
import com.brironex.BriroNex.interfaces.ErrorShower;
import com.brironex.BriroNex.interfaces.ProgressShower;
import com.brironex.BriroNex.interfaces.StringResolver;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.FenbenorManager;
import com.brironex.BriroNex.manager.RushManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.utils.SnackbarUtils;
import com.brironex.data.NotificationMessage;
import com.brironex.server.ServerResponse;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.ErrorView;
import com.brironex.ui.view.ForceUpdateView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActivityBase extends AppCompatActivity implements NotificationsManager.NotificationsListener, ProgressShower, ErrorShower, StringResolver {
    /**
     * Set in onResume, so it holds the most recently resumed activity; read through
     * getCurrentActivity.
     */
    public static ActivityBase sCurrentActivity;

    /**
     * Lets onStart play the enter animation only once, not each time the activity comes back from
     * another screen or the background.
     */
    public boolean mIsFirstTime;
    public boolean mIsResumed;
    /**
     * Limits the downloading snackbar to one per activity, since the install listener reports
     * DOWNLOADING repeatedly as the download progresses.
     */
    public boolean mSawDownloadingSnackbar;
    public Dialog mErrorDialog;
    public ProgressDialog mProgressDialog;

    public AppUpdateManager mAppUpdateManager;
    public InstallStateUpdatedListener mListener;

    /**
     * A single slot: each startActivityForResult call overwrites it, so the next result goes to
     * the callback that was set last; while it is null, results are dropped.
     */
    public Function1<ActivityResult, Unit> activityResultCallback = null;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> activityResultRequestCode = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(activityResultCallback != null){
                    activityResultCallback.invoke(result);
                }
            });

    public ActivityBase() {
        mIsFirstTime = true;
        mIsResumed = false;
        mSawDownloadingSnackbar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no window background, only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        // Not cancelable, so back presses and outside taps cannot dismiss it; only hideProgress
        // closes it.
        mProgressDialog = new ProgressDialog(this, R.style.LoadingDialogDark);
        mProgressDialog.setCancelable(false);
        mErrorDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        Window window = mErrorDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Backing out of the full-screen error dialog closes the whole activity instead of
        // revealing the screen beneath it.
        mErrorDialog.setOnCancelListener(dialog -> finish());

        mAppUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Runs on every creation of every subclass, so a recreated screen calls startBeacon again.
        FenbenorManager.getInstance().startBeacon(getApplicationContext(), "ticketshop.example", SegmentAnalytics.INSTANCE.getAnonymousId());
    }

    @Override
    protected void onDestroy() {
        // Dismissing both dialogs before destruction keeps their windows from leaking.
        hideProgress();
        hideError();
        // mListener exists only after updateApp has registered it; unregistering it here stops
        // install callbacks into a destroyed activity.
        if (mListener != null) {
            mAppUpdateManager.unregisterListener(mListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mIsFirstTime) {
            mIsFirstTime = false;

            // Zero means no animation; otherwise the previous screen is held still by
            // hold_in_place while this one enters.
            int enterAnimationResId = getEnterAnimationResId();
            if (enterAnimationResId != 0) {
                overridePendingTransition(enterAnimationResId, R.anim.hold_in_place);
            }
        }

        // Logged on every start, not only the first, under the subclass's simple class name.
        FenbenorManager.getInstance().logRequest(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with setListener in onResume, so between onPause and onStop this activity still
        // receives notifications.
        NotificationsManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        sCurrentActivity = this;

        mIsResumed = true;
        // Polling runs only while an activity is resumed: onPause stops it and the next activity's
        // onResume restarts it.
        RushManager.getInstance().resumePolling();

        NotificationsManager.getInstance().setListener(this);

        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Catches an update that finished downloading while the user was on another screen or
            // away, and prompts again on each resume while it stays downloaded.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // If the update is downloaded but not installed,
                // notify the user to complete the update.
                askToCompleteFlexibleUpdate();
            }
        });

        // Enter and leave use the same class-based name, so the survey library sees matching
        // pairs; both steps are skipped until TalsanoSingleton has initialized.
        if (shouldAutoTrackTalsanoScreen() && TalsanoSingleton.INSTANCE.isInitialized()) {
            Talsano.enterScreen(getTalsanoScreenName());
        }

        trackEnabledPushIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsResumed = false;
        RushManager.getInstance().stopPolling();

        if (shouldAutoTrackTalsanoScreen() && TalsanoSingleton.INSTANCE.isInitialized()) {
            Talsano.leaveScreen(getTalsanoScreenName());
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The exit animation is set right after finish so that it applies to this closing
        // transition; the 0 enter animation leaves the screen below unanimated.
        int exitAnimationResId = getExitAnimationResId();
        if (exitAnimationResId != 0) {
            overridePendingTransition(0, exitAnimationResId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Same exit animation as finish, applied on the back-press path.
        int exitAnimationResId = getExitAnimationResId();
        if (exitAnimationResId != 0) {
            overridePendingTransition(0, exitAnimationResId);
        }
    }

    public void startActivityForResult(Intent intent, Function1<ActivityResult, Unit> activityResultCallback) {
        // The callback is stored before the launch so it is in place when the result arrives.
        this.activityResultCallback = activityResultCallback;
        activityResultRequestCode.launch(intent);
    }

    /** The request code is not used: the result goes to the listener alone. */
    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        // Adapts the listener style to the Kotlin callback, which must return Unit.INSTANCE.
        startActivityForResult(intent, result -> {
            listener.onActivityResult(result.getResultCode(), result.getData());
            return Unit.INSTANCE;
        });
    }

    public interface ActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 means the in-app update flow failed
        if (requestCode == 1701 && resultCode == 1) {
            openPlayStore();
        }
    }

    /**
     * Subclasses can return true to set the ignore_notification_action extra for a given message;
     * the default is always false.
     */
    public boolean shouldIgnoreNotificationAction(NotificationMessage msg) {
        return false;
    }

    public boolean handleNotification(NotificationMessage msg) {
        return handleNotification(msg, true);
    }

    /**
     * Always hands the message to NotificationActivity and returns true, so callers treat every
     * message as handled; the one-argument form passes trackEvent as true.
     */
    public boolean handleNotification(NotificationMessage message, boolean trackEvent) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("notification_message", message);
        intent.putExtra("ignore_notification_action", shouldIgnoreNotificationAction(message));
        intent.putExtra("track_event", trackEvent);
        startActivity(intent);
        return true;
    }

    // ProgressShower
    @Override
    public void showProgress() {
        // setContentView must come after show, because the first show runs ProgressDialog's own
        // onCreate, which would otherwise replace this spinner layout. A BadTokenException, thrown
        // when the window is no longer attached, is swallowed so that a late call does not crash.
        if (!mProgressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            try {
                mProgressDialog.show();
                mProgressDialog.setContentView(R.layout.layout_dialog_dark_circular);
            } catch(WindowManager.BadTokenException ignored) {}
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // ErrorShower
    @Override
    public void showErrorScreenOrDialog(ServerResponse response, Runnable onRetry, boolean canRetry) {
        // Progress is hidden first so the spinner never sits over the error. If ErrorViewHelper
        // shows a full error screen it returns true and nothing more happens; otherwise a dialog
        // appears only when canRetry is true, so with canRetry false and no screen, nothing is
        // shown. Retrying from the screen hides it before running onRetry.
        hideProgress();

        if (!ErrorViewHelper.showErrorScreen(this, getResources(), response, () -> {
                    hideError();
                    onRetry.run();
                }) && canRetry) {
            if (!isFinishing() && !isDestroyed()) {
                DialogUtils.showErrorMessage(this, response);
            }
        }
    }

    /** The older two-argument form: the error can always be retried. */
    public void showErrorScreenOrDialog(ServerResponse response, Runnable onRetry) {
        showErrorScreenOrDialog(response, onRetry, true);
    }

    /** Text for the progress dialog, e.g. a stand-by note while an order is retried. */
    public void setProgressText(String text) {
        mProgressDialog.setMessage(text);
    }

    /**
     * Subclasses return an animation resource id; 0, the default here and for the exit animation,
     * skips the transition override.
     */
    protected int getEnterAnimationResId() {
        return 0;
    }

    protected int getExitAnimationResId() {
        return 0;
    }

    /** ErrorMessageShower, for the subclasses whose views extend it. */
    public void showErrorMessageDialog(String errorTitle, String errorMessage) {
        DialogUtils.showMessage(this, errorTitle, errorMessage);
    }

    public void showServerErrorMessageDialog(ServerResponse response) {
        DialogUtils.showErrorMessage(this, response);
    }

    @Override
    public void showError(int imageResId, String title, String textAction, Runnable onTryAgain) {
        // Builds a fresh ErrorView on each call and shows it in the shared full-screen error
        // dialog; its buttons retry, open support or open orders.
        ErrorView errorView = new ErrorView(this);
        errorView.setImage(imageResId);
        errorView.setTitle(title);
        errorView.setMessage(textAction);
        // The view-orders button is shown only to logged-in users.
        errorView.setViewOrdersVisibility(UserManager.getInstance().isLoggedIn());

        errorView.setOnTryAgain(onTryAgain);
        errorView.setOnContactSupport(this::contactSupport);
        errorView.setOnViewOrders(this::viewOrders);

        showErrorDialog(errorView);
    }

    @Override
    public void showAppVersionError(boolean showOsUpdate) {
        ForceUpdateView forceUpdateView = new ForceUpdateView(this, showOsUpdate);
        // When showOsUpdate is true the button opens the website; otherwise it starts the Play
        // in-app update flow.
        forceUpdateView.setOnUpdate(() -> {
            if(showOsUpdate)
                openWebsite();
            else
                updateApp();
        });
        forceUpdateView.setOnContactSupport(this::contactSupport);
        forceUpdateView.setOnViewOrders(this::viewOrders);

        forceUpdateView.setViewOrdersVisibility(UserManager.getInstance().isLoggedIn());

        showErrorDialog(forceUpdateView);
    }

    /**
     * The dialog is shown once and its content replaced on later calls, so a second error swaps
     * the view without stacking dialogs; nothing happens once the activity is finishing or
     * destroyed.
     */
    public final void showErrorDialog(View view) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                if (!mErrorDialog.isShowing()) {
                    mErrorDialog.show();
                }

                mErrorDialog.setContentView(view);
            } catch (WindowManager.BadTokenException ignored) {
                // The window may already be gone; nothing to show then.
            }
        }
    }

    @Override
    public void hideError() {
        if (mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
    }

    public void showToast(CharSequence text) {
        // Toasts are dropped unless the activity is resumed and not finishing.
        if (mIsResumed && !isFinishing()) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isActivityResumed() {
        return mIsResumed;
    }

    /**
     * Only the flexible update type is tried. Every other outcome opens the Play Store instead: no
     * update available, flexible not allowed, a failing send intent, or a failed info request.
     */
    public final void updateApp() {
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    // The listener unregisters itself on each final state: downloaded, failed,
                    // canceled or installed. Snackbars anchor to mErrorDialog's content because
                    // updateApp is reached from the force-update view shown inside that dialog.
                    mListener = state -> {
                        int installState = state.installStatus();

                        if (installState == InstallStatus.DOWNLOADING && !mSawDownloadingSnackbar) {
                            SnackbarUtils.showShortSnackbar(mErrorDialog.findViewById(android.R.id.content), getString(R.string.flexible_update_installing_snackbar));
                            mSawDownloadingSnackbar = true;
                        } else if (installState == InstallStatus.DOWNLOADED) {
                            mAppUpdateManager.unregisterListener(mListener);
                            askToCompleteFlexibleUpdate();
                        } else if (installState == InstallStatus.FAILED) {
                            mAppUpdateManager.unregisterListener(mListener);
                            SnackbarUtils.showIndefiniteSnackbar(getApplicationContext(), mErrorDialog.findViewById(android.R.id.content), getString(R.string.flexible_update_failed_snackbar), getString(R.string.flexible_update_failed_snackbar_button),
                                    view -> openPlayStore()
                            );
                        } else if (installState == InstallStatus.CANCELED || installState == InstallStatus.INSTALLED) {
                            mAppUpdateManager.unregisterListener(mListener);
                        }
                    };

                    // Start the update.
                    mAppUpdateManager.registerListener(mListener);
                    mAppUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this,
                            // Request code to later monitor this update request.
                            1701);
                } catch (IntentSender.SendIntentException e) {
                    openPlayStore();
                }
            } else {
                openPlayStore();
            }
        });

        appUpdateInfoTask.addOnFailureListener(e -> openPlayStore());
    }

    public final void askToCompleteFlexibleUpdate() {
        // The snackbar is placed over the error dialog when it is showing, since one on the
        // activity's content would sit under the full-screen dialog; its button installs the
        // update through completeUpdate.
        View anchor = mErrorDialog.isShowing() ? mErrorDialog.findViewById(android.R.id.content) : findViewById(android.R.id.content);
        SnackbarUtils.showIndefiniteSnackbar(getApplicationContext(), anchor, getString(R.string.flexible_update_succeeded_snackbar), getString(R.string.flexible_update_succeeded_snackbar_button),
                view -> mAppUpdateManager.completeUpdate()
        );
    }

    public final void openPlayStore() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void openWebsite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ticketshop.example")));
    }

    public static ActivityBase getCurrentActivity() {
        return sCurrentActivity;
    }

    public boolean shouldAutoTrackTalsanoScreen() {
        return true;
    }

    public final String getTalsanoScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * The cast passes formatArgs on as the varargs array itself instead of wrapping it as a single
     * argument.
     */
    @Override
    public String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(resId, quantity, (Object[]) formatArgs);
    }

    public void contactSupport() {
        RoutingHelper.openSupport(this);
    }

    public void viewOrders() {
        RoutingHelper.openOrders(this, null);
    }

    public final void trackEnabledPushIfNeeded() {
        NotificationsManager notificationsManager = NotificationsManager.getInstance();
        // Tracks a marketing subscription once for a pending prompt source, and only if
        // notifications are now enabled. The source is cleared before tracking, so later resumes
        // do not send it again; while notifications stay off it remains pending for the next
        // resume. Returns early if NotificationsManager has not been initialized yet.
        if (notificationsManager == null) return;
        SegmentAnalytics.PushNotificationPromptSource sourcePushNotificationTurnedOn = notificationsManager.getPendingSourceToTrack();
        if (sourcePushNotificationTurnedOn != null && notificationsManager.areNotificationsEnabled()) {
            notificationsManager.setPendingSourceToTrack(null);
            new SegmentAnalytics.Event.MarketingSubscriptionAdded(sourcePushNotificationTurnedOn)
                    .track();
        }
    }
}
