/*
 * Routes push messages and token refreshes. Order updates are applied first, Iterable ghost pushes
 * go to the Iterable SDK, anything else is dropped while notifications are off, and messages the
 * SDK claims stop there. The rest become a NotificationMessage, which is skipped when its push id
 * equals the static sMessageId. Otherwise it is offered to NotificationsManager and, if not
 * consumed, posted by NotificationHelper.
 */
package com.brironex.BriroNex.services;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableFirebaseMessagingService;
import com.brironex.BriroNex.helpers.NotificationHelper;
import com.brironex.BriroNex.manager.DeviceManager;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.data.NotificationMessage;

import java.util.Objects;

import java.util.Map;

import timber.log.Timber;

public class FirebaseIntentService extends FirebaseMessagingService {
    /**
     * Last handled push id, shared by all instances; only a repeat of this one id is skipped.
     */
    public static String sMessageId;

    public static final String TAG = "FirebaseIntentService";

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        final Map<String, String> data = message.getData();
        // Checked first, so order updates apply even with notifications turned off.
        if ("update_order".equals(data.get("push_notification_name"))) {
            handleOrderUpdate(data);
            return;
        } else if (IterableFirebaseMessagingService.isGhostPush(message)) {
            IterableFirebaseMessagingService.handleMessageReceived(this, message);
            return;
        } else if (!NotificationsManager.getInstance().areNotificationsEnabled()) {
            return;
        } else if (IterableFirebaseMessagingService.handleMessageReceived(this, message)) {
            return;
        }

        Bundle bundle = message.toIntent().getExtras();
        if ((bundle == null) || bundle.isEmpty()) {
            return;
        }

        NotificationMessage notificationMessage = new NotificationMessage(bundle);
        NotificationHelper helper = new NotificationHelper();

        // Skip a push that was already handled
        if (!Objects.equals(notificationMessage.getPushId(), sMessageId)) {
            sMessageId = notificationMessage.getPushId();
            // False means the manager did not consume the message, so a system notification is
            // posted.
            if (!NotificationsManager.getInstance().handleNotification(notificationMessage)) {
                helper.sendNotification(this, notificationMessage);
            }
        }
    }

    /**
     * Each new token goes to both the Iterable SDK and DeviceManager.
     */
    @Override
    public void onNewToken(String token) {
        IterableFirebaseMessagingService.handleTokenRefresh();
        DeviceManager.getInstance().saveRegisteredPushToken(token);
    }

    /**
     * Handles order updates from push notifications
     */
    public final void handleOrderUpdate(Map<String, String> data) {
        String orderId = data.get("order_id");
        if (orderId == null) {
            Timber.tag(TAG).w("Received order update notification without order ID");
            return;
        }

        try {
            // "42" reloads order 42; "abc" throws NumberFormatException, which the specific
            // handler catches before the general one.
            int orderIdInt = Integer.parseInt(orderId);
            OrdersManager orderManager = OrdersManager.getInstance();
            orderManager.loadOrder(orderIdInt);

            Timber.tag(TAG).i("Updating order with ID: %s", orderIdInt);
        } catch (NumberFormatException e) {
            Timber.tag(TAG).e("Invalid order ID format: %s", orderId);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Error while processing order update.");
        }
    }
}
