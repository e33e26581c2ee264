/*
 * Holds the checkout texts read once from a hold's JSON in the constructor. Every field is final,
 * and each getter returns what was read with no further work. The nested aboutSeats object, when
 * present, is passed whole to AboutSeatsInfo.
 */
package com.brironex.data.hold;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONObject;

/**
 * The texts the server writes for a hold's checkout. Missing ones are null.
 */
public class HoldTexts {
    private final AboutSeatsInfo mAboutSeatsInfo;
    private final String mDeliveryInstructions;
    private final String mFullPriceText;
    private final String mOptionalText;
    private final String mSaveText;
    private final String mSoYouKnowText;
    private final String mTotalAmountTitle;

    public HoldTexts(JSONObject json) {
        // optJSONObject returns null when the key is absent or is not an object, and that null is
        // kept instead of building an AboutSeatsInfo.
        JSONObject about = json.optJSONObject("aboutSeats");
        mAboutSeatsInfo = about == null ? null : new AboutSeatsInfo(about);
        mDeliveryInstructions = JsonUtils.optString(json, "deliveryInstructions", null);
        mFullPriceText = JsonUtils.optString(json, "fullPriceText", null);
        mOptionalText = JsonUtils.optString(json, "optionalText", null);
        mSaveText = JsonUtils.optString(json, "saveText", null);
        mSoYouKnowText = JsonUtils.optString(json, "soYouKnowText", null);
        // Unlike the other texts, this one uses org.json's own optString with an empty fallback,
        // so a missing key gives "" rather than null.
        mTotalAmountTitle = json.optString("totalAmountTitle", "");
    }

    public AboutSeatsInfo getAboutSeatsInfo() {
        return mAboutSeatsInfo;
    }

    public String getDeliveryInstructions() {
        return mDeliveryInstructions;
    }

    public String getFullPriceText() {
        return mFullPriceText;
    }

    public String getOptionalText() {
        return mOptionalText;
    }

    public String getSaveText() {
        return mSaveText;
    }

    public String getSoYouKnowText() {
        return mSoYouKnowText;
    }

    /** Empty when the hold has no title of its own. */
    public String getTotalAmountTitle() {
        return mTotalAmountTitle;
    }
}
