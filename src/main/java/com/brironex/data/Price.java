/*
 * Holds one amount sent by the server. It can be built from explicit fields or from JSON, where
 * missing keys give a null currency, empty display text and a zero value. The locale is the only
 * field set after construction, and only the JSON constructor sets it.
 */
package com.brironex.data;

import com.brironex.data.utils.JsonUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * An amount of money as the server sends it: currency, the display strings it wrote and the value.
 */
public class Price implements Serializable {
    private final String mCurrency;
    private final String mDisplayString;
    private final String mDisplayRounded;
    private final float mValue;
    private Locale mLocale;

    public Price(String currency, String displayString, String displayRounded, float value) {
        mCurrency = currency;
        mDisplayString = displayString;
        mDisplayRounded = displayRounded;
        mValue = value;
    }

    /** Reads "currency", "display", "displayRounded", "value" and the optional "locale" (e.g. "en_US"). */
    public Price(JSONObject json) {
        // The rounded text falls back to the raw "display" value, so a price without
        // "displayRounded" shows the same string in both forms.
        this(JsonUtils.optString(json, "currency", null), JsonUtils.optString(json, "display", ""),
                JsonUtils.optString(json, "displayRounded", json.optString("display", "")), (float) json.optDouble("value", 0));
        String locale = JsonUtils.optString(json, "locale", null);
        mLocale = locale == null ? null : Locale.forLanguageTag(locale.replace('_', '-'));
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getDisplayString() {
        return mDisplayString;
    }

    public String getDisplayRounded() {
        return mDisplayRounded;
    }

    public float getValue() {
        return mValue;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public boolean hasCentsValue() {
        // Rounds to whole cents first, so 12.50 gives 1250 % 100 = 50 and true, while a float that
        // reads 11.9999 rounds to 1200 and gives false.
        return Math.round(mValue * 100) % 100 != 0;
    }
}
