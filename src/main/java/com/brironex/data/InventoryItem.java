/*
 * Reads one section-and-price entry from JSON into final fields exposed by getters; required keys
 * throw, while optional prices and texts stay null when absent.
 */
package com.brironex.data;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seats of one section and price that a showtime offers.
 */
public class InventoryItem {
    private final int mId;
    private final String mSectionName;
    private final Price mPrice;
    private final Price mDiscount;
    private final Float mFractionalDiscount;
    private final int mMaxContiguousSeats;
    private final String mPromotionLabel;
    private final String mPriceColorHex;
    private final String mFeeText;

    public InventoryItem(JSONObject json) throws JSONException {
        // id and price are required: getInt and getJSONObject throw JSONException when either is
        // missing.
        mId = json.getInt("id");
        mSectionName = json.optString("sectionName", "");
        mPrice = new Price(json.getJSONObject("price"));
        JSONObject discount = json.optJSONObject("discount");
        // A missing discount object gives null, not an empty Price.
        mDiscount = discount == null ? null : new Price(discount);
        // The value is boxed so that absence stays null: isNull is true for a missing key or a
        // JSON null, while 0.25 is kept as 0.25f.
        mFractionalDiscount = json.isNull("fractionalDiscount") ? null : (float) json.getDouble("fractionalDiscount");
        mMaxContiguousSeats = json.optInt("maxContiguousSeats", 0);
        mPromotionLabel = JsonUtils.optString(json, "promotionLabel", null);
        mPriceColorHex = JsonUtils.optString(json, "priceColorHex", null);
        mFeeText = JsonUtils.optString(json, "feeText", null);
    }

    public int getId() { return mId; }
    public String getSectionName() { return mSectionName; }
    public Price getPrice() { return mPrice; }
    public Price getDiscount() { return mDiscount; }
    public Float getFractionalDiscount() { return mFractionalDiscount; }
    public int getMaxContiguousSeats() { return mMaxContiguousSeats; }
    public String getPromotionLabel() { return mPromotionLabel; }
    public String getPriceColorHex() { return mPriceColorHex; }
    public String getFeeText() { return mFeeText; }

    /**
     * An empty label counts as no promotion, the same as a null one.
     */
    public boolean hasPromotion() {
        return mPromotionLabel != null && !mPromotionLabel.isEmpty();
    }
}
