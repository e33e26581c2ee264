/*
 * Reads an account's id and name from JSON, defaulting to -1 and an empty string when they are
 * absent, and reports both to analytics as account_id and account_name.
 */
package com.brironex.data;

import com.segment.analytics.Properties;

import org.json.JSONObject;

/**
 * The producer account a show or order belongs to.
 */
public class Account implements AnalyticsClass {
    private final int mId;
    private final String mName;

    public Account(JSONObject json) {
        mId = json.optInt("id", -1);
        mName = json.optString("name", "");
    }

    public int getId() {
        return mId;
    }

    @Override
    public Properties getAnalyticsProperties() {
        return new Properties().putValue("account_id", mId).putValue("account_name", mName);
    }
}
