/*
 * Represents a saved credit card as a PaymentMethod, built from plain values or from JSON.
 */
package com.brironex.data.payment;

import org.json.JSONObject;

public class CreditCard extends PaymentMethod {
    private final String mLastFourDigits;
    private final String mCardBrand;
    private final boolean mCardExpired;

    public CreditCard(String lastFourDigits, String cardBrand, boolean cardExpired, int id) {
        super(id);
        mLastFourDigits = lastFourDigits;
        mCardBrand = cardBrand;
        mCardExpired = cardExpired;
    }

    public CreditCard(JSONObject json) {
        // Missing fields give an empty last-four and brand, false for expired, and -1 for the id.
        this(json.optString("lastFour", ""), json.optString("brand", ""), json.optBoolean("expired", false), json.optInt("id", -1));
    }

    public String getLastFourDigits() {
        return mLastFourDigits;
    }

    public String getCardBrand() {
        return mCardBrand;
    }

    public boolean isCardExpired() {
        return mCardExpired;
    }
}
