package com.brironex.BriroNex.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the first version of the app left in its preferences file, once, on the first start of
 * this version.
 */
public class MigrationManager {
    private static final String V1_PREFERENCES = "v1_preferences";
    private static final String MIGRATED_KEY = "migrated_from_v1";
    private static MigrationManager sInstance;

    private final boolean mIsV1Upgrade;
    private final int mV1SelectedLocationId;

    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new MigrationManager(context);
        }
    }

    public static MigrationManager getInstance() {
        return sInstance;
    }

    /**
     * A v1 file that was not migrated yet makes this start an upgrade; the flag is stored so the
     * next start is not.
     */
    private MigrationManager(Context context) {
        SharedPreferences v1 = context.getSharedPreferences(V1_PREFERENCES, Context.MODE_PRIVATE);
        PreferencesManager preferences = PreferencesManager.getInstance();
        mIsV1Upgrade = !v1.getAll().isEmpty() && !preferences.getBoolean(MIGRATED_KEY, false);
        mV1SelectedLocationId = mIsV1Upgrade ? v1.getInt("selected_location_id", -1) : -1;
        if (mIsV1Upgrade) {
            preferences.putBoolean(MIGRATED_KEY, true);
        }
    }

    public boolean isV1Upgrade() {
        return mIsV1Upgrade;
    }

    /**
     * -1 when this start is no upgrade or v1 had no location.
     */
    public int getV1SelectedLocationId() {
        return mV1SelectedLocationId;
    }
}
