/*
 * Gathers identifiers and facts about the device and install when constructed, and exposes them
 * through getters and as analytics traits. The persistent device id, the install version and the
 * push token are kept through PreferencesManager, so that manager must be available before
 * initialize runs. The Firebase app instance id and the advertising id arrive asynchronously, and
 * their getters return null until their callbacks have run. Saving a push token notifies the
 * registered DeviceListeners and then sends a customer identify event.
 */
package com.brironex.BriroNex.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.segment.analytics.Traits;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.extensions.StringExtensionsKt;
import com.brironex.BriroNex.utils.DeviceUtils;
import com.brironex.data.TraitsClass;

import java.util.Locale;
import java.util.UUID;

import kotlin.Unit;

public class DeviceManager extends ObservableBase<DeviceManager.DeviceListener> implements TraitsClass {

    public static DeviceManager sInstance;
    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
    }
    public static DeviceManager getInstance() {
        return sInstance;
    }

    public interface DeviceListener {
        void onPushTokenUpdated(String token);
    }

    public final String mAndroidId;
    public final String mDeviceId;
    public final String mVersionOnInstall;
    public final String mDeviceName;

    /**
     * Set as a side effect of initVersionOnInstall during construction; it is true only when
     * neither a tune id nor a stored install version was found.
     */
    public boolean mIsFirstOpen;
    public String mFirebaseAppInstanceId;
    public String mAdvertisingId;

    public DeviceManager(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mAndroidId = androidId;
        mDeviceId = initDeviceId(context);
        mDeviceName = initDeviceName();
        mVersionOnInstall = initVersionOnInstall(context);

        // Runs asynchronously, so the field stays null until it succeeds and is never set if the
        // task fails.
        FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnSuccessListener(instanceId -> mFirebaseAppInstanceId = instanceId);

        // The callback is a Kotlin function type that returns Unit, so the lambda has to return
        // Unit.INSTANCE.
        DeviceUtils.fetchAdvertisingId(context, (id) -> {
            mAdvertisingId = id;
            return Unit.INSTANCE;
        });
    }

    /**
     * Tries the stored "uuid" first, then the tune id, then a random UUID; the result is stored
     * under "uuid", so later launches return from the first step. An empty string counts as
     * missing.
     */
    public final String initDeviceId(Context context) {
        String devId = PreferencesManager.getInstance().getString(false, "uuid", null);
        if (!TextUtils.isEmpty(devId)) {
            return devId;
        }
        devId = getTuneId(context);
        if (TextUtils.isEmpty(devId)) {
            // Generate a guid
            devId = UUID.randomUUID().toString();
        }
        PreferencesManager.getInstance().putString(false, "uuid", devId);
        return devId;
    }

    /**
     * startsWith is case-sensitive: manufacturer "maker" with model "maker X1" gives the
     * capitalized model alone, while model "X1" gives "Maker X1".
     */
    public final String initDeviceName() {
        String nameFromManufacturer = Build.MANUFACTURER;
        String nameFromModel = Build.MODEL;
        if (nameFromModel.startsWith(nameFromManufacturer)) {
            return StringExtensionsKt.capitalize(nameFromModel, Locale.getDefault());
        } else {
            return StringExtensionsKt.capitalize(nameFromManufacturer, Locale.getDefault()) + " " + nameFromModel;
        }
    }

    /**
     * With a tune id present the install is treated as not a first open and no version is
     * recorded, so getVersionOnInstall and the install-version trait are null.
     */
    public final String initVersionOnInstall(Context context) {
        String tuneId = getTuneId(context);
        if (!TextUtils.isEmpty(tuneId)) {
            mIsFirstOpen = false;
            // this install already has a tune id
            return null;
        }

        String version = PreferencesManager.getInstance().getString(false, "app_version_on_install", null);
        if (!TextUtils.isEmpty(version)) {
            // this device has already stored the version
            mIsFirstOpen = false;
            return version;
        }
        // first time
        mIsFirstOpen = true;
        // The fixed constant is stored on the first open only; every later launch takes the branch
        // above and returns it unchanged.
        version = "2.296.0";
        PreferencesManager.getInstance().putString(false, "app_version_on_install", version);
        return version;
    }

    /**
     * Reads "mat_id" from a separate private preferences file and yields null when the key is
     * absent.
     */
    public final String getTuneId(Context context) {
        return context.getSharedPreferences("com.mobileapptracking", Context.MODE_PRIVATE).getString("mat_id", null);
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public String getDeviceName() { return mDeviceName; }

    public String getVersionOnInstall() { return mVersionOnInstall; }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getRegisteredPushToken() {
        return PreferencesManager.getInstance().getString(false, "firebase_push_token", null);
    }

    /**
     * Stored before listeners are notified, so getRegisteredPushToken inside onPushTokenUpdated
     * already returns the new token.
     */
    public void saveRegisteredPushToken(String token) {
        PreferencesManager.getInstance().putString(false, "firebase_push_token", token);

        notifyPushTokenUpdated(token);
        new SegmentAnalytics.Identify.Customer(UserManager.getInstance().getCustomer(), false).track();
    }

    public String getMinVersionOsName() {
        return "6.0";
    }

    public String getFirebaseAppInstanceId() {
        return mFirebaseAppInstanceId;
    }

    public String getAdjustDeviceId() {
        return Adjust.getAdid();
    }

    public String getAdvertisingId() {
        return mAdvertisingId;
    }

    /**
     * Returns true for every device; no check is made.
     */
    public boolean isDeviceOsSupported() {
        return true;
    }

    /**
     * Synchronized on this manager; it iterates from last to first so a listener that removes
     * itself does not cause another to be skipped.
     */
    public final synchronized void notifyPushTokenUpdated(String newToken) {
        for(int i = mListeners.size() - 1; i >= 0; i--) {
            DeviceListener deviceListener = mListeners.get(i).get();
            if(deviceListener != null) {
                deviceListener.onPushTokenUpdated(newToken);
            }
        }
    }

    @Override
    public Traits getAnalyticsTraits() {
        Traits traits = new Traits();
        traits.putValue("android_id", mAndroidId);
        // Carries mDeviceId, which holds the stored id, the tune id or a random UUID, depending on
        // which step of initDeviceId supplied it.
        traits.putValue("mat_id", mDeviceId);
        // The push token and the adjust id are read fresh on each call, while the other traits
        // were fixed at construction.
        traits.putValue("swrve.gcm_token", getRegisteredPushToken());
        traits.putValue("app_version_on_install", mVersionOnInstall); // this is only set on first open -> everytime the same afterwards
        traits.putValue("adjust_id", getAdjustDeviceId());
        return traits;
    }
}
