/*
 * Holds one seat chosen on a seating chart with its location, price and display texts. The all-in
 * price text serves as both the display price and the original price, and the discount is fixed at
 * zero, so the getters fit a price row that has no markdown.
 */
package com.brironex.data;

import android.graphics.Color;

import com.brironex.data.utils.ColorUtils;

/**
 * A seat picked on the seating chart, with the price the chart shows for it.
 */
public class SelectedSeat {
    private final String mSeatsIoKey;
    private final String mRow;
    private final String mSection;
    private final String mSeatNumber;
    private final String mSeatsIoCategoryKey;
    private final float mPrice;
    private final String mFeesAndTaxesText;
    private final float mDeliveryFee;
    private final String mHexColor;
    private final String mId;
    private final String mSectionId;
    private final String mAllInPriceText;

    /**
     * Arguments are positional and many share the type String, so callers must pass them in
     * exactly this order; a swapped pair still compiles.
     */
    public SelectedSeat(String seatsIoKey, String row, String section, String seatNumber, String seatsIoCategoryKey,
                        float price, String feesAndTaxesText, float deliveryFee, String hexColor, String id,
                        String sectionId, String allInPriceText) {
        mSeatsIoKey = seatsIoKey;
        mRow = row;
        mSection = section;
        mSeatNumber = seatNumber;
        mSeatsIoCategoryKey = seatsIoCategoryKey;
        mPrice = price;
        mFeesAndTaxesText = feesAndTaxesText;
        mDeliveryFee = deliveryFee;
        mHexColor = hexColor;
        mId = id;
        mSectionId = sectionId;
        mAllInPriceText = allInPriceText;
    }

    public String getId() { return mId; }
    public String getRow() { return mRow; }
    public String getSection() { return mSection; }
    public String getSeatNumber() { return mSeatNumber; }
    /**
     * The raw float price; the text shown to the customer comes from the all-in price text
     * instead.
     */
    public float getPriceValue() { return mPrice; }
    public String getDisplayPrice() { return mAllInPriceText; }
    public String getDisclaimer() { return mFeesAndTaxesText; }
    public String getPriceColorHex() { return mHexColor; }

    /** A chart seat carries no discount, so its original price is its price. */
    public float getDiscountValue() { return 0f; }
    public String getOrginalPriceDisplay() { return mAllInPriceText; }

    public int getColor() {
        // A null or empty hex skips parsing and gives black; any other value goes to ColorUtils
        // with black passed as its fallback.
        return mHexColor == null || mHexColor.isEmpty() ? Color.BLACK : ColorUtils.parseColor(mHexColor, Color.BLACK);
    }

    public String getSeatRowAndNumber() {
        // Plain concatenation, so a null row prints as "null", e.g. "Row null, Seat 5".
        return "Row " + mRow + ", Seat " + mSeatNumber;
    }
}
