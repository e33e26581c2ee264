// Stand-in for the Iterable SDK's push handling (com.iterable:iterableapi, not served): no push is
// Iterable's, so every message is left to the app.
package com.iterable.iterableapi;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class IterableFirebaseMessagingService {
    public static boolean isGhostPush(RemoteMessage message) {
        return false;
    }

    public static boolean handleMessageReceived(Context context, RemoteMessage message) {
        return false;
    }

    public static void handleTokenRefresh() {
    }
}
