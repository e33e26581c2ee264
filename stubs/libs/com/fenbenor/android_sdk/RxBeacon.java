// Stand-in for the beacon SDK's RxBeacon (com.fenbenor.android_sdk, not in the first commit): holds
// the state the beacon tasks share and keeps their records locally; no request is sent.
package com.fenbenor.android_sdk;

import android.content.Context;

import com.fenbenor.android.beacon.DebugLogger;

public final class RxBeacon {
    private static final RxBeacon instance = new RxBeacon();

    public static String deviceId;
    public static String deviceIdType;
    public static String publicIp;
    public static String pageId;
    public static boolean deviceInfoHandled;
    public static boolean duplicateStartup;

    public final DebugLogger logger = new DebugLogger();
    public Context context;
    public String accountId;
    public String sessionId;
    public long latency;

    public static RxBeacon getInstance() {
        return instance;
    }

    public static void setDuplicateStartup(boolean duplicate) {
        duplicateStartup = duplicate;
    }

    /** The record a task stored under name ("key=value&t=millis"), or null. */
    public static String readFromStorage(RxBeacon beacon, String name) {
        return beacon.context == null ? null
                : beacon.context.getSharedPreferences("rxbeacon", Context.MODE_PRIVATE).getString(name, null);
    }

    /** Stores the public IP (for "rxbeacon_img") or the account (otherwise) with the current time. */
    public void writeToStorage(String name) {
        if (context == null) return;
        String value = "rxbeacon_img".equals(name) ? publicIp : accountId;
        context.getSharedPreferences("rxbeacon", Context.MODE_PRIVATE).edit()
                .putString(name, "d=" + value + "&t=" + System.currentTimeMillis()).apply();
    }

    public void sendRequest(String path) {
        logger.log("RX_DEBUG", "not sent (stand-in): " + path);
    }

    public static void sendClientInfo(RxBeacon beacon) {
        beacon.logger.log("RX_DEBUG", "client info not sent (stand-in)");
    }

    public static void collectDeviceInfo(RxBeacon beacon) {
    }

    public static void onDeviceInfoCollected(RxBeacon beacon) {
        deviceInfoHandled = true;
    }

    public static void onStartupChecked(RxBeacon beacon) {
    }
}
