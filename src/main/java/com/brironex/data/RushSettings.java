/*
 * Holds a show's rush ticket settings read from JSON: an id, an optional rush price and three
 * optional texts. The constructor sets every field once, and the getters only return them.
 */
package com.brironex.data;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONObject;

public class RushSettings {
    private final int mId;
    private final Price mRushPrice;
    private final String mHeroBadgeUnavailableText;
    private final String mRushNameOverrideText;
    private final String mRushTicketsOverrideText;

    public RushSettings(JSONObject json) {
        // -1 marks a missing id.
        mId = json.optInt("id", -1);
        JSONObject price = json.optJSONObject("rushPrice");
        // A price is built only when "rushPrice" is a JSON object, so a missing or non-object
        // value leaves it null.
        mRushPrice = price == null ? null : new Price(price);
        // Each text stays null when its key is absent, so callers must check for null before using
        // it.
        mHeroBadgeUnavailableText = JsonUtils.optString(json, "heroBadgeUnavailableText", null);
        mRushNameOverrideText = JsonUtils.optString(json, "rushNameOverrideText", null);
        mRushTicketsOverrideText = JsonUtils.optString(json, "rushTicketsOverrideText", null);
    }

    public int getId() {
        return mId;
    }

    public Price getRushPrice() {
        return mRushPrice;
    }

    public String getHeroBadgeUnavailableText() {
        return mHeroBadgeUnavailableText;
    }

    public String getRushNameOverrideText() {
        return mRushNameOverrideText;
    }

    public String getRushTicketsOverrideText() {
        return mRushTicketsOverrideText;
    }
}
