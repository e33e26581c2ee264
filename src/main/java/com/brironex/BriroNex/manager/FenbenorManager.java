package com.brironex.BriroNex.manager;

import android.content.Context;

import com.fenbenor.android.beacon.DeviceInfoTask;
import com.fenbenor.android.beacon.StartupTask;
import com.fenbenor.android_sdk.RxBeacon;

import timber.log.Timber;

/**
 * Starts the traffic beacon once per process and reports each screen shown to it.
 */
public class FenbenorManager {
    private static FenbenorManager sInstance;
    private boolean mStarted = false;

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new FenbenorManager();
        }
    }

    public static FenbenorManager getInstance() {
        return sInstance;
    }

    /**
     * Later calls are ignored, so every activity can call it from onCreate.
     */
    public void startBeacon(Context context, String accountId, String sessionId) {
        if (mStarted) return;
        mStarted = true;
        RxBeacon beacon = RxBeacon.getInstance();
        beacon.context = context.getApplicationContext();
        beacon.accountId = accountId;
        beacon.sessionId = sessionId;
        new DeviceInfoTask(beacon).execute();
        new StartupTask(beacon).execute();
        Timber.d("Beacon started for %s", accountId);
    }

    public void logRequest(String pageName) {
        if (!mStarted) return;
        RxBeacon.pageId = pageName;
        RxBeacon.getInstance().sendRequest("/update");
    }
}
