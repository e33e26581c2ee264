/*
 * Routes incoming notification messages and notification-action checks to the one registered
 * listener, which the activity in front sets and clears; with no listener both answers are false.
 * It also holds two values that other code sets and reads later: a notification kept to act on
 * after launch, and the prompt source to report to analytics, which navigateToNotificationSettings
 * sets before opening the system screen. The app's push setting lives in default shared
 * preferences under the R.string.pref_notifications key; isNotificationsTurnedOn and
 * getAnalyticsTraits read it, and this class only ever writes true.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.core.app.NotificationManagerCompat;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.data.NotificationMessage;
import com.segment.analytics.Traits;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands incoming notifications to the resumed activity, keeps a notification to act on after
 * launch and the push setting.
 */
public class NotificationsManager {
    /**
     * The manager methods of the same names return this listener's answers unchanged, and false
     * when no listener is set.
     */
    public interface NotificationsListener {
        boolean shouldIgnoreNotificationAction(NotificationMessage msg);
        boolean handleNotification(NotificationMessage msg);
    }

    private static NotificationsManager sInstance;

    private final Context mContext;
    /**
     * Only one listener at a time: setListener replaces any earlier one without notice.
     */
    private NotificationsListener mListener;
    private NotificationMessage mPendingNotification;
    private SegmentAnalytics.PushNotificationPromptSource mPendingSourceToTrack;

    public static void initialize(Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the one passed in, since the singleton
            // outlives any activity.
            sInstance = new NotificationsManager(context.getApplicationContext());
        }
    }

    public static NotificationsManager getInstance() {
        return sInstance;
    }

    private NotificationsManager(Context context) {
        mContext = context;
    }

    public void setListener(NotificationsListener listener) {
        mListener = listener;
    }

    public void removeListener(NotificationsListener listener) {
        // Compares by identity, so an activity leaving after another one has set itself does not
        // clear the newer listener.
        if (mListener == listener) mListener = null;
    }

    /** Returns false when no activity took the notification, so the caller posts it. */
    public boolean handleNotification(NotificationMessage message) {
        // Reads the field once into a local, so a removal between the null check and the call
        // cannot make it call through null.
        NotificationsListener listener = mListener;
        return listener != null && listener.handleNotification(message);
    }

    public boolean shouldIgnoreNotificationAction(NotificationMessage message) {
        NotificationsListener listener = mListener;
        return listener != null && listener.shouldIgnoreNotificationAction(message);
    }

    public NotificationMessage getPendingNotification() {
        return mPendingNotification;
    }

    public void setPendingNotification(NotificationMessage message) {
        mPendingNotification = message;
    }

    public SegmentAnalytics.PushNotificationPromptSource getPendingSourceToTrack() {
        return mPendingSourceToTrack;
    }

    public void setPendingSourceToTrack(SegmentAnalytics.PushNotificationPromptSource source) {
        mPendingSourceToTrack = source;
    }

    /** Whether the system lets the app post notifications. */
    public boolean areNotificationsEnabled() {
        // Set by the system and independent of the app's own push setting below; the two can
        // differ.
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /** The app's own push setting. */
    public boolean isNotificationsTurnedOn() {
        // Gives false when the preference has never been written.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(mContext.getString(R.string.pref_notifications), false);
    }

    /**
     * apply() writes to disk in the background, but the in-memory value changes at once, so an
     * immediate isNotificationsTurnedOn already returns true.
     */
    public void turnNotificationsOn() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(mContext.getString(R.string.pref_notifications), true).apply();
    }

    /** Opens the system notification settings of the app; the callback runs on return. */
    public void navigateToNotificationSettings(ActivityBase activity, SegmentAnalytics.PushNotificationPromptSource source,
                                               Function1<ActivityResult, Unit> callback) {
        // Stored before the settings screen opens, so the source is still known when the result
        // comes back; getPendingSourceToTrack reads it.
        mPendingSourceToTrack = source;
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivityForResult(intent, callback);
    }

    public Traits getAnalyticsTraits() {
        Traits traits = new Traits();
        // Reports the app's own push setting, not the system permission from
        // areNotificationsEnabled.
        traits.putValue("push_enabled", isNotificationsTurnedOn());
        return traits;
    }
}
