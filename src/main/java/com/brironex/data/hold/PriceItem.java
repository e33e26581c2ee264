/*
 * Reads one price line from JSON in the constructor and exposes it through getters.
 */
package com.brironex.data.hold;

import org.json.JSONObject;

/**
 * One line of a price breakdown, e.g. the base price, a voucher or a fee.
 */
public class PriceItem {
    private final PriceItemType mType;
    private final String mTitle;
    private final String mPriceInfo;
    private final String mPriceInfoWithoutTotal;
    private final String mDisplaySubtext;

    public PriceItem(JSONObject json) {
        // An absent type gives fromString(null), which matches no constant and so yields null, as
        // does an unknown name.
        mType = PriceItemType.fromString(json.optString("type", null));
        mTitle = json.optString("title", "");
        mPriceInfo = json.optString("priceInfo", "");
        // Must run after mPriceInfo is set. When the key is absent it falls back to the full text,
        // so {"priceInfo":"A"} gives "A" for both.
        mPriceInfoWithoutTotal = json.optString("priceInfoWithoutTotal", mPriceInfo);
        // isNull is true for a missing key and for JSON null, so either gives null.
        mDisplaySubtext = json.isNull("displaySubtext") ? null : json.optString("displaySubtext");
    }

    public PriceItemType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPriceInfo() {
        return mPriceInfo;
    }

    public String getPriceInfoWithoutTotal() { return mPriceInfoWithoutTotal; }
    public String getDisplaySubtext() { return mDisplaySubtext; }
}
