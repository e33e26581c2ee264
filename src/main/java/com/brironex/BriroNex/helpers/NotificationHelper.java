/*
 * Posts push messages as system notifications that open NotificationActivity, on the channel that
 * createNotificationChannel creates. Notification ids come from one static counter saved in
 * preferences. Because of that, each message gets a new id that survives process restarts, and no
 * notification replaces an earlier one.
 */
package com.brironex.BriroNex.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.NotificationActivity;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.data.NotificationMessage;

import timber.log.Timber;

public class NotificationHelper {
	/**
	 * Loaded once when the class is first used, starting at 1 if nothing has been saved.
	 */
	public static int sNotificationId = PreferencesManager.getInstance().getInt("last_notification_id", 1);

	public NotificationHelper() {}

	public void sendNotification(Context context, NotificationMessage notificationMessage) {
		if (!NotificationsManager.getInstance().areNotificationsEnabled()) {
			Timber.d("Push notification received and blocked because user turned notifications off");
			return;
		}

		// Empty messages are dropped before an id is taken, so the counter does not move.
		if (TextUtils.isEmpty(notificationMessage.getMessage())) return;

		notificationMessage.setNotificationId(sNotificationId);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, NotificationActivity.class);
		resultIntent.putExtra("notification_message", notificationMessage);
		resultIntent.addFlags(getNotificationIntentFlags());

		// On releases newer than M the PendingIntent is also immutable; FLAG_UPDATE_CURRENT
		// refreshes the extras of any matching pending intent.
		int flag = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
		// Using the current time as the request code gives each notification its own
		// PendingIntent, so a later notification does not overwrite its message extra.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, flag);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification_small)
				.setColor(context.getResources().getColor(R.color.tt_gradient_red))
				.setContentTitle(notificationMessage.getTitleNotEmpty())
				.setContentText(notificationMessage.getMessage())
				.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification_sound"))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage.getMessage()))
				.setContentIntent(resultPendingIntent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On O and later this must match the channel id created in createNotificationChannel.
			builder.setChannelId("defaultChannel");
		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The id used is the counter value before the increment, so a saved 5 posts as 5 and then
		// stores 6.
		mNotificationManager.notify(notificationMessage.getNotificationId(), builder.build());
		sNotificationId++;
		PreferencesManager.getInstance().putInt("last_notification_id", sNotificationId);
	}

	// Creating notification channel
	public static void createNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("defaultChannel", context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public static int getNotificationIntentFlags() {
		// NEW_TASK allows the activity to start from outside an activity context. CLEAR_TOP with
		// SINGLE_TOP reuses an existing NotificationActivity, delivering the intent to it and
		// closing the activities above it.
		return Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
	}
}
