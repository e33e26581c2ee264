package com.brironex.data.hold;

import org.json.JSONObject;

/**
 * One line of a price breakdown, e.g. the base price, a voucher or a fee.
 */
public class PriceItem {
    private final PriceItemType mType;
    private final String mTitle;
    private final String mPriceInfo;

    public PriceItem(JSONObject json) {
        mType = PriceItemType.fromString(json.optString("type", null));
        mTitle = json.optString("title", "");
        mPriceInfo = json.optString("priceInfo", "");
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
}
