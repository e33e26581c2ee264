package com.brironex.data;

import org.json.JSONObject;

/**
 * The ticketing system that holds a show's inventory.
 */
public class Provider {
    private final int mId;
    private final String mPlatformEnumName;

    public Provider(JSONObject json) {
        mId = json.optInt("id", -1);
        mPlatformEnumName = json.optString("platform", "");
    }

    public int getId() {
        return mId;
    }

    public String getPlatformEnumName() {
        return mPlatformEnumName;
    }
}
