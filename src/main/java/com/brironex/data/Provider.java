/*
 * Reads a ticketing provider's id and platform name from JSON and reports both as analytics
 * properties.
 */
package com.brironex.data;

import com.segment.analytics.Properties;

import org.json.JSONObject;

/**
 * The ticketing system that holds a show's inventory.
 */
public class Provider implements AnalyticsClass {
    private final int mId;
    private final String mPlatformEnumName;

    public Provider(JSONObject json) {
        // -1 marks a missing id and an empty string a missing platform.
        mId = json.optInt("id", -1);
        mPlatformEnumName = json.optString("platform", "");
    }

    public int getId() {
        return mId;
    }

    public String getPlatformEnumName() {
        return mPlatformEnumName;
    }

    @Override
    public Properties getAnalyticsProperties() {
        // Both keys are put on each call, so a provider missing from the JSON still reports -1 and
        // an empty platform.
        return new Properties().putValue("provider", mId).putValue("provider_platform", mPlatformEnumName);
    }
}
